/*
 * Wraps a platform Gallery as its only child. Adapter calls go straight to the gallery, its taps
 * are relayed through performItemClick with this view as the parent, and measuring and layout make
 * the gallery fill this view.
 */
package com.quanebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Shows an adapter's items in a horizontal strip (a platform Gallery inside) and reports the
 * tapped item to its listener.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends MyAdapterView<SpinnerAdapter> {

	private final Gallery iGallery;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		iGallery = new Gallery(context);
		// Spacing is in pixels and applies between neighbouring items.
		iGallery.setSpacing(8);
		iGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
				performItemClick(aView, aPosition, aId);
			}
		});
		addView(iGallery);
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return iGallery.getAdapter();
	}

	@Override
	public void setAdapter(SpinnerAdapter aAdapter) {
		iGallery.setAdapter(aAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The gallery gets this view's own specs, and resolveSize then bounds its size by them:
		// under wrap_content the gallery's size is used, while an exact size from the parent wins.
		measureChild(iGallery, widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(resolveSize(iGallery.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(iGallery.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// l, t, r and b are in the parent's coordinates, so the child is placed at 0,0 with width
		// r - l and height b - t.
		iGallery.layout(0, 0, r - l, b - t);
	}
}
