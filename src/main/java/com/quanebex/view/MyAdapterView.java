/*
 * Keeps at most one item-click listener and leaves the adapter type and its storage to subclasses.
 * A subclass reports a tap through performItemClick, which hands the listener this view as the
 * parent, or does nothing while no listener is set.
 */
package com.quanebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group that shows the items of an adapter and tells a listener which item was tapped.
 */
public abstract class MyAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(MyAdapterView<?> aParent, View aView, int aPosition, long aId);
	}

	/**
	 * Each setOnItemClickListener call replaces the previous listener, and passing null turns
	 * reporting off.
	 */
	private OnItemClickListener iOnItemClickListener;

	public MyAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener aListener) {
		iOnItemClickListener = aListener;
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T aAdapter);

	protected void performItemClick(View aView, int aPosition, long aId) {
		if (iOnItemClickListener != null) {
			iOnItemClickListener.onItemClick(this, aView, aPosition, aId);
		}
	}
}
