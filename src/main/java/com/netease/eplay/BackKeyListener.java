/*
 * Back is acted on only at key-up, so one press moves one step, and the down event is also
 * consumed, so the dialog's own back handling never runs.
 */
package com.netease.eplay;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key on the community dialog: it goes back one page, and closes the dialog at the root
 * page. Other keys are left to the dialog.
 */
class BackKeyListener implements DialogInterface.OnKeyListener
{
	final NavigationDialog dialog;
	
	BackKeyListener(NavigationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public boolean onKey(DialogInterface d, int keyCode, KeyEvent event)
	{
		if (keyCode != KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			// More than one page means there is one to return to; a count of 1 is the root page.
			if (PageManager.getPageCount() > 1)
			{
				PageManager.goBack();
			}
			else
			{
				dialog.dismiss();
			}
		}
		return true;
	}
}
