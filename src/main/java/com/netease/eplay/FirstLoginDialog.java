/*
 * Confirmation dialog built from the shared confirm layout. The text view shows the download
 * prompt, button2 becomes OK with its own label, and button1 cancels. Both buttons use this dialog
 * as their click listener. A click always dismisses the dialog first, and only button2 then calls
 * the listener, and only when one is set.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Asks the user to confirm leaving for the download of a profile user's game (prompt 5). OK tells
 * the login listener and closes; cancel only closes.
 */
class FirstLoginDialog extends BaseDialog implements View.OnClickListener {

	/** Told when the user confirms. */
	interface OnLoginListener {
		void onLogin();
	}

	private OnLoginListener loginListener;

	FirstLoginDialog(Context context, int theme, int prompt) {
		super(context, theme);
		// Window features must be requested before setContentView, so this call comes before the
		// layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.eplay_dialog_confirm, null);
		((TextView) view.findViewById(R.id.textView)).setText(R.string.etext_confirm_download_game);
		Button ok = (Button) view.findViewById(R.id.button2);
		ok.setText(R.string.etext_confirm_download_game_ok);
		ok.setOnClickListener(this);
		view.findViewById(R.id.button1).setOnClickListener(this);
		setContentView(view);
	}

	void setOnLoginListener(OnLoginListener listener) {
		loginListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The dialog is already dismissed here, so the listener runs after the dialog has closed.
		if (v.getId() == R.id.button2 && loginListener != null) {
			loginListener.onLogin();
		}
	}
}
