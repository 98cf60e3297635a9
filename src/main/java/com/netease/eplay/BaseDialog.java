/*
 * Thin Dialog subclass that only passes the theme on, so the theme resource decides the whole
 * look.
 */
package com.netease.eplay;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the SDK's own dialogs. Their look, without a title bar, comes from the theme they are
 * created with.
 */
public class BaseDialog extends Dialog
{
	public BaseDialog(Context context, int theme)
	{
		super(context, theme);
	}
}
