/*
 * GestureDetector double-tap listener that records the double tap's event time on the
 * NavigationDialog and consumes the tap. Double-tap sub-events and confirmed single taps return
 * false, which leaves them to other handlers.
 */
package com.netease.eplay;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double taps on the dialog's header: the time of the last one is kept in lastEventTime, which a
 * long press right after it reads (see GestureHandler).
 */
class DoubleTapHandler implements GestureDetector.OnDoubleTapListener
{
	final NavigationDialog dialog;
	
	DoubleTapHandler(NavigationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		// getEventTime uses the uptime-millisecond clock of all MotionEvent times, so a later
		// event's time can be compared with this value directly.
		dialog.lastEventTime = e.getEventTime();
		return true;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return false;
	}
}
