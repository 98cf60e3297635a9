/*
 * Main-looper handler that builds and shows the community NavigationDialog when asked, and passes
 * its show and dismiss events on to the manager's listener lists.
 */
package com.netease.eplay;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.eplay.util.Size;
import com.netease.eplay.util.ScreenSizes;

/**
 * Main-thread handler of EPlayManager. Message 39170 opens the community dialog at the page its
 * data holds under "PAGE" (a new dialog of the card's size unless one is showing); 39172 dismisses
 * it. It also passes the dialog's show and dismiss on to the manager's listeners, and clears
 * pageShowing on dismiss.
 */
class PageHandler extends Handler implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener
{
	final EPlayManager manager;
	
	PageHandler(EPlayManager manager)
	{
		// Bound to the main looper, so the dialog is built and shown on the UI thread whatever
		// thread sends the message.
		super(Looper.getMainLooper());
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// Any exception is logged rather than rethrown, so a failure while opening or closing the
		// dialog does not escape to the main looper.
		try
		{
			switch (msg.what)
			{
				case 39170:
				{
					// A dialog that is already showing is reused, so a second open request only
					// switches its tab; a dismissed or missing one is replaced.
					if (manager.dialog == null || !manager.dialog.isShowing())
					{
						manager.dialog = new NavigationDialog(manager.getActivity(), R.style.dialog_bbs);
						Size size = ScreenSizes.getCardSize();
						// The window is sized to the card size before show, so the dialog first
						// appears at that size.
						manager.dialog.getWindow().setLayout(size.getWidth(), size.getHeight());
						manager.dialog.setOnShowListener(this);
						manager.dialog.setOnDismissListener(this);
					}
					// getInt returns 0 when the data has no PAGE key.
					manager.dialog.showTab(msg.getData().getInt("PAGE"));
					break;
				}
				case 39172:
				{
					manager.dismissDialog();
					break;
				}
			}
		}
		catch (Exception e)
		{
			EPlayLog.logException(e);
		}
	}
	
	@Override
	public void onShow(DialogInterface dialog)
	{
		// The listener lists may be null, and then nothing is passed on.
		if (manager.showListeners != null)
		{
			for (int i = 0; i < manager.showListeners.size(); i++)
				((DialogInterface.OnShowListener) manager.showListeners.get(i)).onShow(dialog);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// pageShowing is cleared before the listeners run, so they already see it false.
		manager.pageShowing = false;
		if (manager.dismissListeners != null)
		{
			for (int i = 0; i < manager.dismissListeners.size(); i++)
				((DialogInterface.OnDismissListener) manager.dismissListeners.get(i)).onDismiss(dialog);
		}
	}
}
