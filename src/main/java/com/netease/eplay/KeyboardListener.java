/*
 * A single-method callback, so a page can implement it directly or register an anonymous class.
 */
package com.netease.eplay;

/**
 * Told by SoftKeyboardListener when the soft keyboard shows or hides, with the height it takes
 * from the screen; pages register one with EPlayManager.addKeyboardListener.
 */
public interface KeyboardListener {
	void onKeyboardChanged(boolean shown, int keyboardHeight);
}
