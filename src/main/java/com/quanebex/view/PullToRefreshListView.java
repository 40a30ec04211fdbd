package com.quanebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for a reload when pulled down at its top and for the next page when
 * scrolled to its end. No new request is made until onRefreshComplete().
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		/** 0: pulled down, reload; 1: reached the end, load the next page. */
		void onRefresh(int aRefreshType);
	}

	private OnRefreshListener iListener;
	private boolean iRefreshing;
	/**
	 * -1 means no pull is under way. A pull counts only if the finger went down while the list was
	 * at its top.
	 */
	private float iDownY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener aListener) {
		iListener = aListener;
	}

	public void onRefreshComplete() {
		iRefreshing = false;
	}

	private void Refresh(int aType) {
		// Further requests are ignored until onRefreshComplete(). It must be called after failures
		// too, or the list never asks again.
		if (iListener != null && !iRefreshing) {
			iRefreshing = true;
			iListener.onRefresh(aType);
		}
	}

	private boolean AtTop() {
		// At the top means the first row is shown and not scrolled under the top padding. An empty
		// list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent aEvent) {
		switch (aEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			iDownY = AtTop() ? aEvent.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// A 60 dp pull is needed, e.g. 90 px at density 1.5.
			float vPull = 60 * getResources().getDisplayMetrics().density;
			// The pull must both start and end at the top, and the finger must move down by more
			// than the threshold.
			if (iDownY >= 0 && AtTop() && aEvent.getY() - iDownY > vPull) {
				Refresh(0);
			}
			iDownY = -1;
			break;
		}
		// The list still handles every touch, so scrolling works as usual.
		return super.onTouchEvent(aEvent);
	}

	/**
	 * A scroll that comes to rest with the last row shown asks for the next page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView aView, int aScrollState) {
		// An empty list never asks for a next page.
		if (aScrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			Refresh(1);
		}
	}

	@Override
	public void onScroll(AbsListView aView, int aFirstVisible, int aVisibleCount, int aTotalCount) {
	}
}
