/*
 * One object handles both the row click and the dialog's OK button; the row click stores the text
 * view and input that the OK handler later reads.
 */
package com.netease.eplay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** The signature row: edits the signature in a dialog, which the save sends as the new one. */
class SignatureClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final UserInfoEditView owner;
	private TextView signatureView;
	private EditText input;

	SignatureClickListener(UserInfoEditView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// These fields must be set here before OK can run, since the dialog's handler reads them.
		signatureView = (TextView) v.findViewById(R.id.textView5);
		input = new EditText(owner.getContext());
		input.setText(signatureView.getText());
		new AlertDialog.Builder(owner.getContext()).setView(input)
				.setPositiveButton(owner.getText(R.string.etext_ok), this)
				.setNegativeButton(owner.getText(R.string.etext_cancel), null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Surrounding spaces are trimmed before the text is stored on editingUser and shown on the
		// row; cancel changes neither.
		owner.editingUser.signature = input.getText().toString().trim();
		signatureView.setText(owner.editingUser.signature);
	}
}
