/*
 * Binds the six view fields of RegisterMerchantActivity to views looked up by id in source, and
 * routes clicks on the get-code and next buttons to the activity's onClick. reset clears the same
 * fields.
 */
package com.bellazo.mrs.activity.merchant;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

/** Injector for com.bellazo.mrs.activity.merchant.RegisterMerchantActivity */
public class RegisterMerchantActivity$$ViewInjector {
  /**
   * Each lookup is required, and the quoted description names the field for the error raised if
   * the id is absent from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final RegisterMerchantActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_pwd, "field 'tvPwd'");
    target.tvPwd = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_getcode, "field 'btnGetcode' and method 'onClick'");
    target.btnGetcode = (Button) view;
    // Both listeners forward to the same target.onClick, which tells the buttons apart by view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners already set on the views stay attached.
   */
  public static void reset(RegisterMerchantActivity target) {
    target.tvPhone = null;
    target.etPhone = null;
    target.tvPwd = null;
    target.etPwd = null;
    target.btnGetcode = null;
    target.btnNext = null;
  }
}
