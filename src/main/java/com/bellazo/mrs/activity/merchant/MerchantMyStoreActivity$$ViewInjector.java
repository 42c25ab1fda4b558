/*
 * Binds each view field of MerchantMyStoreActivity to the view with the matching resource id found
 * in the given source, and routes clicks on the exit and delete buttons to the activity's one
 * onClick handler. inject fills 17 fields and reset sets the same 17 fields back to null. inject
 * needs a source that already holds every listed id. The description string passed with each
 * lookup names the field, or the field and method, that ButterKnife reports if the view is
 * missing.
 */
package com.bellazo.mrs.activity.merchant;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

public class MerchantMyStoreActivity$$ViewInjector {
  /**
   * One local is reused for every lookup, and each result is cast to its field's declared type. An
   * id that resolves to a view of another class fails on the cast, not on the lookup.
   */
  public static void inject(ButterKnife.Finder finder, final MerchantMyStoreActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_phone_val, "field 'tvPhoneVal'");
    target.tvPhoneVal = (TextView) view;
    view = finder.findRequiredView(source, R.id.rly_store, "field 'rlyStore'");
    target.rlyStore = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_money_val, "field 'tvMoneyVal'");
    target.tvMoneyVal = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_distance_val, "field 'tvDistanceVal'");
    target.tvDistanceVal = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_location_val, "field 'tvLocationVal'");
    target.tvLocationVal = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onClick'");
    target.btnExit = (TextView) view;
    // The listener passes the clicked view to target.onClick, which tells the two buttons apart by
    // switching on the view's id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Both buttons get their own listener, but the two listeners call the same target method.
    view = finder.findRequiredView(source, R.id.btn_del, "field 'btnDel' and method 'onClick'");
    target.btnDel = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rly_money, "field 'rlyMoney'");
    target.rlyMoney = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_line1, "field 'ivLine1'");
    target.ivLine1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rly_distance, "field 'rlyDistance'");
    target.rlyDistance = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_line2, "field 'ivLine2'");
    target.ivLine2 = (ImageView) view;
  }

  /**
   * Nulls every field that inject assigned, in the same order, so the activity holds no view
   * references after this call.
   */
  public static void reset(MerchantMyStoreActivity target) {
    target.ivImage = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvPhoneVal = null;
    target.rlyStore = null;
    target.tvMoney = null;
    target.tvMoneyVal = null;
    target.tvDistance = null;
    target.tvDistanceVal = null;
    target.tvLocation = null;
    target.tvLocationVal = null;
    target.btnExit = null;
    target.btnDel = null;
    target.rlyMoney = null;
    target.ivLine1 = null;
    target.rlyDistance = null;
    target.ivLine2 = null;
  }
}
