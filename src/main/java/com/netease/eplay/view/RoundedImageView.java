/*
 * Clips the image to a rounded rectangle on each draw, strokes an optional border inside the
 * bounds, and can derive one side from the other at measure time. A corner radius of -1 means half
 * the shorter side, which turns a square view into a circle; 0 gives square corners.
 */
package com.netease.eplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view drawn round, or with rounded corners once a corner radius is set, with an
 * optional border. A size ratio makes its height follow its width (base 0) or its width follow
 * its height (base 1).
 */
public class RoundedImageView extends ImageView {
	/**
	 * Negative means round: half of the shorter side.
	 */
	private float cornerRadius = -1;
	private int borderColor;
	private float borderWidth;
	/**
	 * -1 leaves the measured size alone; 0 and 1 pick which side is kept.
	 */
	private int ratioBase = -1;
	private int ratioWidth;
	private int ratioHeight;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorder(int color, float width) {
		borderColor = color;
		borderWidth = width;
		invalidate();
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	public void setSizeRatio(int base, int width, int height) {
		ratioBase = base;
		ratioWidth = width;
		ratioHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (ratioBase == 0) {
			// Example: width 300 with a ratio of 4 wide to 3 high gives height 225. ratioWidth
			// must not be 0.
			setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * ratioHeight / ratioWidth);
		} else if (ratioBase == 1) {
			// Example: height 300 with a 4:3 ratio gives width 400. ratioHeight must not be 0.
			setMeasuredDimension(getMeasuredHeight() * ratioWidth / ratioHeight, getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		float radius = cornerRadius < 0 ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		// Only the image is clipped; the canvas is restored before the border is drawn, so the
		// border is not clipped.
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so insetting by half its width keeps the whole
			// border inside the view.
			rect.inset(borderWidth / 2, borderWidth / 2);
			canvas.drawRoundRect(rect, radius, radius, borderPaint);
		}
	}
}
