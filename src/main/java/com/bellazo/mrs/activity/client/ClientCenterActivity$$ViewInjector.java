/*
 * Binds the views of the client-center layout to the matching fields of ClientCenterActivity and
 * wires their clicks. inject finds each required view by id, casts it to the field's type and
 * stores it on the target, attaching a listener to the image and the bottom button that forwards
 * to target.onClick. reset sets the same seven fields back to null.
 */
package com.bellazo.mrs.activity.client;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

public class ClientCenterActivity$$ViewInjector {
  /**
   * Each description string names the field, and the method where one is bound, that needs the id,
   * so a missing view can be reported against the right member.
   */
  public static void inject(ButterKnife.Finder finder, final ClientCenterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onClick'");
    target.ivImage = (ImageView) view;
    // The listener captures the final target, so both bound views share one onClick switch on the
    // activity.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_location, "field 'etLocation'");
    target.etLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (TextView) view;
  }

  /**
   * Only the fields are cleared; listeners stay attached to the views.
   */
  public static void reset(ClientCenterActivity target) {
    target.ivImage = null;
    target.tvPhone = null;
    target.etPhone = null;
    target.tvLocation = null;
    target.etLocation = null;
    target.btnNext = null;
    target.tvName = null;
  }
}
