/*
 * Binds LoginActivity's phone and password fields. Taps on the next and register buttons go
 * through one shared listener to target.onClick(view), where the view id decides the action. A
 * missing view fails in findRequiredView.
 */
package com.bellazo.mrs.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = (EditText) view;
    View.OnClickListener onClick = new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onClick(p0);
      }
    };
    finder.findRequiredView(source, R.id.btn_next, "method 'onClick'").setOnClickListener(onClick);
    finder.findRequiredView(source, R.id.tv_register, "method 'onClick'").setOnClickListener(onClick);
  }
}
