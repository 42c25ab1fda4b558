/*
 * Binds the add-shop screen's views: inject looks up thirteen views in source by resource id,
 * stores each in the matching field of target, and gives four of them a listener that forwards the
 * clicked View to target.onClick, while reset sets the same thirteen fields back to null.
 */
package com.bellazo.mrs.activity.merchant;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

public class RegisterMerchantAddActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error quoting the given description when an id is absent from
   * source, so every id here must exist in the layout, and the layout must already be set on
   * source before this runs.
   */
  public static void inject(ButterKnife.Finder finder, final com.bellazo.mrs.activity.merchant.RegisterMerchantAddActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_store_name, "field 'tvStoreName'");
    target.tvStoreName = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_store_name, "field 'etStoreName'");
    target.etStoreName = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_store_type, "field 'tvStoreType'");
    target.tvStoreType = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_store_type_val, "field 'tvStoreTypeVal' and method 'onClick'");
    target.tvStoreTypeVal = (TextView) view;
    // All four listeners hand the raw View to one target method, which tells the views apart by
    // id, so a new clickable view also needs a matching case in that method's switch.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Views without a click handler are cast straight from the lookup, with no need to keep the
    // result in view.
    target.ivArrowdown = (ImageView) finder.findRequiredView(source, R.id.iv_arrowdown, "field 'ivArrowdown'");
    view = finder.findRequiredView(source, R.id.tv_image, "field 'tvImage'");
    target.tvImage = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onClick'");
    target.ivImage = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvPhone = (TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_store_location, "field 'tvStoreLocation'");
    target.tvStoreLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_store_location_val, "field 'tvStoreLocationVal' and method 'onClick'");
    target.tvStoreLocationVal = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.ivArrowright = (ImageView) finder.findRequiredView(source, R.id.iv_arrowright, "field 'ivArrowright'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = (Button) view;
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
   * Mirrors inject field for field; it drops only the activity's references and leaves the
   * listeners set on the views themselves.
   */
  public static void reset(com.bellazo.mrs.activity.merchant.RegisterMerchantAddActivity target) {
    target.tvStoreName = null;
    target.etStoreName = null;
    target.tvStoreType = null;
    target.tvStoreTypeVal = null;
    target.ivArrowdown = null;
    target.tvImage = null;
    target.ivImage = null;
    target.tvPhone = null;
    target.etPhone = null;
    target.tvStoreLocation = null;
    target.tvStoreLocationVal = null;
    target.ivArrowright = null;
    target.btnNext = null;
  }
}
