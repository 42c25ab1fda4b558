/*
 * Stand-in for the XRecyclerView library (no registry serves it): a RecyclerView. The app switches
 * pull to refresh and the load-more footer off, so this list has neither.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {
	public XRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** This list has no pull-to-refresh header: there is nothing to switch. */
	public void setPullRefreshEnabled(boolean enabled) {
	}

	/** This list has no load-more footer: there is nothing to switch. */
	public void setLoadingMoreEnabled(boolean enabled) {
	}
}
