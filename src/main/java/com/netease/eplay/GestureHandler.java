/*
 * Reveals the connection's sender info on a header gesture. NavigationDialog records
 * lastEventTime, with 0 meaning none, and onLongPress compares it with the long press's own event
 * time.
 */
package com.netease.eplay;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.netease.eplay.view.TipToast;

/**
 * Gestures on the dialog's header. A long press within 3000 ms of a double tap shows the
 * connection's sender info in a toast; other gestures are left to the views.
 */
class GestureHandler extends GestureDetector.SimpleOnGestureListener
{
	final NavigationDialog dialog;
	
	GestureHandler(NavigationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onLongPress(MotionEvent e)
	{
		if (dialog.lastEventTime != 0 && e.getEventTime() - dialog.lastEventTime < 3000)
		{
			// The reset means one double tap unlocks one toast. For example, a double tap at 1000
			// ms and a long press at 3500 ms shows it (2500 < 3000), but a second long press does
			// not.
			dialog.lastEventTime = 0;
			TipToast.make(dialog.getContext(), ConnectionManager.getInstance().getSenderInfo(), Toast.LENGTH_LONG).show();
		}
	}
}
