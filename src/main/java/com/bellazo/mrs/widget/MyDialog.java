/*
 * Wraps a Dialog built from the mydialog layout with a title and two buttons, looked up once in
 * the constructor. Each setter returns this so calls can be chained before show.
 */
package com.bellazo.mrs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellazo.mrs.R;

public class MyDialog {
	Dialog dialog;
	private Button btn_cancel;
	private Button btn_ok;
	private TextView tv_title;

	public MyDialog(Context context) {
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.mydialog);
		// 设置点击外部区域是否取消
		dialog.setCanceledOnTouchOutside(false);
		tv_title = (TextView) dialog.findViewById(R.id.title);
		btn_cancel = (Button) dialog.findViewById(R.id.cancel);
		btn_ok = (Button) dialog.findViewById(R.id.ok);
	}

	public MyDialog setTitle(String title) {
		tv_title.setText(title);
		return this;
	}

	/**
	 * 隐藏取消按钮
	 * 
	 * @return
	 */
	public MyDialog setCancelHide() {
		btn_cancel.setVisibility(View.GONE);
		return this;
	}

	/**
	 * 隐藏确定按钮
	 * 
	 * @return
	 */
	public MyDialog setOKHide() {
		btn_ok.setVisibility(View.GONE);
		return this;
	}

	/**
	 * The listener replaces any earlier one, and a click does not close the dialog unless the
	 * listener calls dismiss.
	 */
	public MyDialog setOKbtn(String text, View.OnClickListener listener) {
		btn_ok.setText(text);
		btn_ok.setOnClickListener(listener);
		return this;
	}

	public MyDialog setCancelbtn(String text, View.OnClickListener listener) {
		btn_cancel.setText(text);
		btn_cancel.setOnClickListener(listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * hide keeps the dialog so show can display it again, while dismiss tears it down.
	 */
	public void hide() {
		dialog.hide();
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
