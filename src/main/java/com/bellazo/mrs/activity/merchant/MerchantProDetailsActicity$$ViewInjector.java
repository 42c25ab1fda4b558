/*
 * Binds the product details screen's layout views to the activity's fields and wires its two
 * buttons to the activity's click handler; reset undoes the field binding.
 */
package com.bellazo.mrs.activity.merchant;

import android.view.View;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

public class MerchantProDetailsActicity$$ViewInjector {
  /**
   * Looks up each view by id in source, casts it to the field's declared type and stores it on
   * target; each assignment is independent, so their order does not matter. findRequiredView fails
   * when an id is absent, and the description string names the field (and method) in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.bellazo.mrs.activity.merchant.MerchantProDetailsActicity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.convenientBanner, "field 'convenientBanner'");
    target.convenientBanner = (com.bigkoo.convenientbanner.ConvenientBanner) view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_money_val, "field 'tvMoneyVal'");
    target.tvMoneyVal = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_distance_send, "field 'tvDistanceSend'");
    target.tvDistanceSend = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_distance_send_val, "field 'tvDistanceSendVal'");
    target.tvDistanceSendVal = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_intro, "field 'tvIntro'");
    target.tvIntro = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_intro_val, "field 'tvIntroVal'");
    target.tvIntroVal = (android.widget.TextView) view;
    // The two button lookups also attach a listener that forwards the clicked view to
    // target.onClick, which tells the buttons apart by view id.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = (com.bellazo.mrs.widget.MyImageTextBtn) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_del, "field 'btnDel' and method 'onClick'");
    target.btnDel = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears every field set by inject, so the activity holds no view references afterwards; the
   * click listeners already attached to the button views are left as they are.
   */
  public static void reset(com.bellazo.mrs.activity.merchant.MerchantProDetailsActicity target) {
    target.convenientBanner = null;
    target.ivImage = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvTime = null;
    target.tvMoney = null;
    target.tvMoneyVal = null;
    target.tvDistanceSend = null;
    target.tvDistanceSendVal = null;
    target.tvIntro = null;
    target.tvIntroVal = null;
    target.btnNext = null;
    target.btnDel = null;
  }
}
