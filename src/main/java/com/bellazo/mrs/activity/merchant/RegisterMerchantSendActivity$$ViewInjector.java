/*
 * Wires the seven views of the delivery-and-service screen to RegisterMerchantSendActivity's
 * fields by resource id and sends clicks on the next button to its onClick; reset sets each of
 * those fields back to null. Each lookup uses findRequiredView, so a layout missing any of these
 * ids makes inject throw instead of leaving a field null.
 */
package com.bellazo.mrs.activity.merchant;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellazo.mrs.R;

public class RegisterMerchantSendActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegisterMerchantSendActivity target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = (Button) view;
    // The listener ignores the clicked view and calls the no-argument onClick, which reads both
    // input fields itself.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  public static void reset(RegisterMerchantSendActivity target) {
    target.tvSendMoney = null;
    target.etSendMoney = null;
    target.tvSendMoneyHint = null;
    target.tvSendDistance = null;
    target.etSendDistance = null;
    target.tvSendDistanceHint = null;
    target.btnNext = null;
  }
}
