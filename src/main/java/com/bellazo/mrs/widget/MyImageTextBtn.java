/*
 * Button that draws an icon bitmap left of centre, under its text; the attribute constructor loads
 * a default icon, and setIcon swaps it and redraws.
 */
package com.bellazo.mrs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.bellazo.mrs.R;

/** 为button加图标 */
public class MyImageTextBtn extends Button {
	private Bitmap bitmap;
	private int resourceId = 0;

	public MyImageTextBtn(Context context) {
		// This constructor leaves bitmap null, so only the text is drawn.
		super(context, null);
	}

	public MyImageTextBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);
		resourceId = R.drawable.phonewhite_icon;
		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
	}

	public void setIcon(int id) {
		bitmap = BitmapFactory.decodeResource(getResources(), id);
		this.invalidate();
	}

	/**
	 * For width 300, icon width 40 and text size 20, left is (300 − 40) / 2 − 80 = 50. The icon is
	 * drawn before super.onDraw so the text stays on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 未设置图标时只绘制按钮本身
		if (bitmap != null) {
			// 调整图像位置
			int bitmapLeft = (getMeasuredWidth() - bitmap.getWidth()) / 2
					- (int) getTextSize() * 4;
			int bitmapTop = (getMeasuredHeight() - bitmap.getHeight()) / 2 + 2;
			canvas.drawBitmap(bitmap, bitmapLeft, bitmapTop, null);
		}

		super.onDraw(canvas);
	}
}
