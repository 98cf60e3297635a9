/*
 * Copies the soft keyboard's visibility into the dialog's softInputShown flag on every change and
 * ignores the height.
 */
package com.netease.eplay;

/**
 * Keyboard listener of NavigationDialog: records whether the soft keyboard is shown, so that the
 * back button and touches on the dialog first hide it.
 */
class NavigationKeyboardListener implements KeyboardListener
{
	final NavigationDialog dialog;
	
	NavigationKeyboardListener(NavigationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onKeyboardChanged(boolean shown, int height)
	{
		// The flag is overwritten each time, so it holds the latest reported state.
		dialog.softInputShown = shown;
	}
}
