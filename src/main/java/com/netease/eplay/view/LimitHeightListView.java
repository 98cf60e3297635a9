/*
 * A list view whose measured height is capped by setMaxHeight.
 */
package com.netease.eplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that grows with its rows up to a maximum height, then scrolls.
 */
public class LimitHeightListView extends ListView {
	private int maxHeight = -1;

	public LimitHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A negative maximum, the default -1, keeps the parent's spec. Otherwise the parent's spec
		// is replaced: with a maximum of 400, rows 250 tall measure 250 and rows 600 tall measure
		// 400.
		if (maxHeight >= 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
