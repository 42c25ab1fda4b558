/*
 * Binds the password screen's three views to the activity's fields by resource id, sends clicks on
 * the next button to the activity's onClick, and reset clears those fields again.
 */
package com.bellazo.mrs.activity.merchant;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

public class RegisterMerchantPwdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegisterMerchantPwdActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_pwd, "field 'tvPwd'");
    target.tvPwd = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = (EditText) view;
    // The one looked-up view is both stored as the button field and given the click listener, so
    // the listener always sits on the injected button.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  public static void reset(RegisterMerchantPwdActivity target) {
    target.tvPwd = null;
    target.etPwd = null;
    target.btnNext = null;
  }
}
