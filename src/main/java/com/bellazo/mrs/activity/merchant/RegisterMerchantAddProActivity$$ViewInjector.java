/*
 * Binds the views of RegisterMerchantAddProActivity's layout to its fields and sends clicks on the
 * picture slot and the next button to its onClick. reset clears those fields again.
 */
package com.bellazo.mrs.activity.merchant;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

public class RegisterMerchantAddProActivity$$ViewInjector {
  /**
   * Each id is looked up with findRequiredView. Its last argument names the field or method for
   * the error ButterKnife raises when the view is missing. The view is then cast to the field's
   * declared type, so a widget of another type in the layout fails with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.bellazo.mrs.activity.merchant.RegisterMerchantAddProActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_pro_name, "field 'tvProName'");
    target.tvProName = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_pro_name, "field 'etProName'");
    target.etProName = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_image, "field 'tvImage'");
    target.tvImage = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onClick'");
    target.ivImage = (ImageView) view;
    // The click is forwarded to target.onClick, which tells ivImage from btnNext by view id. No
    // other bound view gets a listener.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_price, "field 'etPrice'");
    target.etPrice = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_price_hint, "field 'tvPriceHint'");
    target.tvPriceHint = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_intro, "field 'tvIntro'");
    target.tvIntro = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_intro, "field 'etIntro'");
    target.etIntro = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = (Button) view;
    // This is the same forwarding as for ivImage. Both listeners share one onClick on the target.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_image1, "field 'ivImage1'");
    target.ivImage1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_image2, "field 'ivImage2'");
    target.ivImage2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rly_hint, "field 'rlyHint'");
    target.rlyHint = (RelativeLayout) view;
  }

  /**
   * Only the fields are nulled. The listeners set in inject stay on their views.
   */
  public static void reset(com.bellazo.mrs.activity.merchant.RegisterMerchantAddProActivity target) {
    target.tvProName = null;
    target.etProName = null;
    target.tvImage = null;
    target.ivImage = null;
    target.tvPrice = null;
    target.etPrice = null;
    target.tvPriceHint = null;
    target.tvIntro = null;
    target.etIntro = null;
    target.btnNext = null;
    target.ivImage1 = null;
    target.ivImage2 = null;
    target.rlyHint = null;
  }
}
