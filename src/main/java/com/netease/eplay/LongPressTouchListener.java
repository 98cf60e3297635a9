/*
 * Routes a view's raw touch events to a GestureDetector so its gestures are recognised.
 */
package com.netease.eplay;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the touches on the dialog's header to its gesture detector.
 */
class LongPressTouchListener implements View.OnTouchListener
{
	final NavigationDialog dialog;
	final GestureDetector detector;
	
	LongPressTouchListener(NavigationDialog dialog, GestureDetector detector)
	{
		this.dialog = dialog;
		this.detector = detector;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning the detector's result leaves the view's own touch handling to run whenever the
		// detector did not consume the event.
		return detector.onTouchEvent(event);
	}
}
