/*
 * Builds a Toast whose view is the eplay_toast layout, with the given text in its textView. make
 * returns the toast without showing it, so callers must call show.
 */
package com.netease.eplay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.eplay.R;

/**
 * The SDK's toast: its text in the eplay_toast layout.
 */
public class TipToast extends Toast {

	public TipToast(Context context) {
		super(context);
	}

	/**
	 * The duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
	 */
	public static TipToast make(Context context, CharSequence text, int duration) {
		TipToast toast = new TipToast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.eplay_toast, null);
		((TextView) view.findViewById(R.id.textView)).setText(text);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}
}
