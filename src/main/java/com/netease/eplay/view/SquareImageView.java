/*
 * Sets square corners and a 1:1 width-based ratio at construction. A later setSizeRatio or
 * setCornerRadius call overrides them.
 */
package com.netease.eplay.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view with square corners whose height follows its width by the ratio that
 * setSizeRatio sets; it is as tall as it is wide until then.
 */
public class SquareImageView extends RoundedImageView {

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCornerRadius(0);
		setSizeRatio(0, 1, 1);
	}
}
