/*
 * Lays a vertical list of text rows over a white background, with the cancel row kept outside the
 * list of choices. The dialog is pinned to the bottom of the screen at full width. Each choice
 * calls its listener and then dismisses the dialog; the cancel row only dismisses it.
 */
package com.bellazo.mrs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellazo.mrs.R;

/**
 * A sheet of choices at the bottom of the screen, with 取消 under them. Chainable: builder() first,
 * then the setters and addSheetItem, then show(). A choice's listener gets its 1-based place.
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	/**
	 * Holds only the choices, so its child count gives the next choice's place; the cancel row
	 * sits in the root.
	 */
	private LinearLayout sheetItems;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		sheetItems = new LinearLayout(context);
		sheetItems.setOrientation(LinearLayout.VERTICAL);
		root.addView(sheetItems);
		TextView cancel = newItem("取消", Color.DKGRAY);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(cancel);

		// R.style.dialog sets the window's look. The gravity and size are applied after
		// setContentView, through the dialog's window.
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Captured when the choice is added: the first choice gets 1, the third gets 3. The cancel
		// row is not counted.
		final int which = sheetItems.getChildCount() + 1;
		// The colour's name is a #RRGGBB string, which is parsed here.
		TextView item = newItem(strItem, Color.parseColor(color.getName()));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs first, then the sheet closes regardless of what the listener
				// did.
				listener.onClick(which);
				dialog.dismiss();
			}
		});
		sheetItems.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView newItem(String text, int color) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextColor(color);
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		// 30 px above and below each row; the size 18 is in sp.
		item.setPadding(0, 30, 0, 30);
		return item;
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		Red("#FD4A2E");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
