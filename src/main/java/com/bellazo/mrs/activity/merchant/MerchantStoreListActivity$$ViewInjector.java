/*
 * Binds the store screen's views to the activity's fields by resource id and wires two click
 * listeners. inject runs once the layout is set, and reset drops the references again. Each lookup
 * is required, so a layout that lacks any of these ids makes inject fail, and the quoted text
 * names the field in that failure.
 */
package com.bellazo.mrs.activity.merchant;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bellazo.mrs.R;

public class MerchantStoreListActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners below can capture it; source is what the finder
   * searches for each id.
   */
  public static void inject(ButterKnife.Finder finder, final MerchantStoreListActivity target, Object source) {
    View view;
    // The cast on the next line throws a ClassCastException if the layout puts a different widget
    // type under this id.
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_phone_val, "field 'tvPhoneVal'");
    target.tvPhoneVal = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_money_val, "field 'tvMoneyVal'");
    target.tvMoneyVal = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_distance_send, "field 'tvDistanceSend'");
    target.tvDistanceSend = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_distance_send_val, "field 'tvDistanceSendVal'");
    target.tvDistanceSendVal = (TextView) view;
    // The call icon and the add button below share one listener target: both forward to
    // target.onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.iv_call, "field 'ivCall' and method 'onClick'");
    target.ivCall = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = (XRecyclerView) view;
    view = finder.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onClick'");
    target.btnAdd = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rly_store, "field 'rlyStore'");
    target.rlyStore = (RelativeLayout) view;
  }

  /**
   * Nulls every field that inject set, so the activity no longer holds these views; the click
   * listeners stay attached to the views themselves.
   */
  public static void reset(MerchantStoreListActivity target) {
    target.ivImage = null;
    target.tvName = null;
    target.tvDistance = null;
    target.tvPhone = null;
    target.tvPhoneVal = null;
    target.tvMoney = null;
    target.tvMoneyVal = null;
    target.tvDistanceSend = null;
    target.tvDistanceSendVal = null;
    target.ivCall = null;
    target.recyclerview = null;
    target.btnAdd = null;
    target.rlyStore = null;
  }
}
