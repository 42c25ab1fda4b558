/*
 * Binds the views of MerchantUpdateStoreActivity's layout to its annotated fields and wires click
 * handling through ButterKnife's Finder. inject looks up each view by resource ID in source, casts
 * it to the field's declared type and stores it on target. Three of the views also get a listener
 * that forwards the click to the activity's single onClick, which tells them apart by view ID.
 * reset undoes the field half by nulling every field inject set. inject must run after the content
 * view exists, because every lookup is required.
 */
package com.bellazo.mrs.activity.merchant;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

public class MerchantUpdateStoreActivity$$ViewInjector {
  /**
   * findRequiredView fails when the ID is absent from source, and the quoted description names the
   * field, and the method where there is one, in that failure. A layout missing any of these IDs
   * therefore stops injection at that point instead of leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.bellazo.mrs.activity.merchant.MerchantUpdateStoreActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_store_name, "field 'tvStoreName'");
    target.tvStoreName = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_store_name, "field 'etStoreName'");
    target.etStoreName = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_store_type, "field 'tvStoreType'");
    target.tvStoreType = (TextView) view;
    // The store-type value text is both stored and made clickable. The listener passes the clicked
    // view on, so target.onClick can switch on its ID and open the type chooser.
    view = finder.findRequiredView(source, R.id.tv_store_type_val, "field 'tvStoreTypeVal' and method 'onClick'");
    target.tvStoreTypeVal = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Views that need no listener are cast and assigned in one step, bypassing the shared view
    // variable; the result is the same.
    target.ivArrowdown = (ImageView) finder.findRequiredView(source, R.id.iv_arrowdown, "field 'ivArrowdown'");
    view = finder.findRequiredView(source, R.id.tv_image, "field 'tvImage'");
    target.tvImage = (TextView) view;
    // The image view opens the camera-or-gallery chooser through the same onClick dispatch.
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
    // This is the third clickable view: a tap on the location value routes to onClick, which
    // starts the place search for a result.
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
    view = finder.findRequiredView(source, R.id.tv_send_money, "field 'tvSendMoney'");
    target.tvSendMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_send_money, "field 'etSendMoney'");
    target.etSendMoney = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_send_money_hint, "field 'tvSendMoneyHint'");
    target.tvSendMoneyHint = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_send_distance, "field 'tvSendDistance'");
    target.tvSendDistance = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_send_distance, "field 'etSendDistance'");
    target.etSendDistance = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_send_distance_hint, "field 'tvSendDistanceHint'");
    target.tvSendDistanceHint = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_line, "field 'ivLine'");
    target.ivLine = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rly_money, "field 'rlyMoney'");
    target.rlyMoney = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_line2, "field 'ivLine2'");
    target.ivLine2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rly_distance, "field 'rlyDistance'");
    target.rlyDistance = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_line3, "field 'ivLine3'");
    target.ivLine3 = (ImageView) view;
  }
  /**
   * Nulls the same 23 fields that inject assigned, so the activity holds no view references
   * afterward. The listeners set in inject stay attached to the views themselves.
   */
  public static void reset(com.bellazo.mrs.activity.merchant.MerchantUpdateStoreActivity target) {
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
    target.tvSendMoney = null;
    target.etSendMoney = null;
    target.tvSendMoneyHint = null;
    target.tvSendDistance = null;
    target.etSendDistance = null;
    target.tvSendDistanceHint = null;
    target.ivLine = null;
    target.rlyMoney = null;
    target.ivLine2 = null;
    target.rlyDistance = null;
    target.ivLine3 = null;
  }
}
