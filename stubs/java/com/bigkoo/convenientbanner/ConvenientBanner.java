/*
 * Stand-in for the ConvenientBanner library (no registry serves it): shows one page per item, made
 * by the creator's Holder, one page at a time; turns to the next page every interval between
 * startTurning and stopTurning; shows a row of page indicator dots; tells a listener which page
 * was clicked.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
	private final FrameLayout pages;
	private final LinearLayout indicator;
	private int[] indicatorIds;
	private int current;
	private long interval;
	private boolean turning;
	private OnItemClickListener onItemClickListener;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (turning && pages.getChildCount() > 0) {
				showPage((current + 1) % pages.getChildCount());
				postDelayed(this, interval);
			}
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pages = new FrameLayout(context);
		addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public <H extends Holder<T>> ConvenientBanner<T> setPages(CBViewHolderCreator<H> creator, List<T> datas) {
		pages.removeAllViews();
		for (int i = 0; i < datas.size(); i++) {
			H holder = creator.createHolder();
			View page = holder.createView(getContext());
			holder.updateUI(getContext(), i, datas.get(i));
			final int position = i;
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position);
					}
				}
			});
			pages.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		current = 0;
		if (indicatorIds != null) {
			setPageIndicator(indicatorIds);
		}
		showPage(0);
		return this;
	}

	/** The first drawable marks the other pages, the second the page shown. */
	public ConvenientBanner<T> setPageIndicator(int[] ids) {
		indicatorIds = ids;
		indicator.removeAllViews();
		for (int i = 0; i < pages.getChildCount(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(4, 4, 4, 4);
			indicator.addView(dot);
		}
		showPage(current);
		return this;
	}

	public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
		return this;
	}

	public ConvenientBanner<T> startTurning(long interval) {
		stopTurning();
		this.interval = interval;
		turning = true;
		postDelayed(turn, interval);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turn);
	}

	private void showPage(int position) {
		current = position;
		for (int i = 0; i < pages.getChildCount(); i++) {
			pages.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
		}
		if (indicatorIds != null) {
			for (int i = 0; i < indicator.getChildCount(); i++) {
				((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == position ? 1 : 0]);
			}
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
