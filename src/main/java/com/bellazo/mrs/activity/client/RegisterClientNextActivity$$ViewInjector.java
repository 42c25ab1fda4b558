/*
 * Binds RegisterClientNextActivity's name and address fields and sends taps on the next button to
 * target.onClick(). findRequiredView fails if any of these views is absent from source.
 */
package com.bellazo.mrs.activity.client;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

public class RegisterClientNextActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegisterClientNextActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_location, "field 'etLocation'");
    target.etLocation = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick();
        }
      });
  }
}
