/*
 * The enabled state of radio1 stands for the lock on both buttons.
 */
package com.netease.eplay;

import android.view.View;
import android.widget.RadioButton;

/** The sex row: checks the sex that is not checked yet, unless sex editing is locked. */
class SexClickListener implements View.OnClickListener {
	final UserInfoEditView owner;

	SexClickListener(UserInfoEditView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		RadioButton female = (RadioButton) v.findViewById(R.id.radio1);
		// Toggles: with radio1 checked the click checks radio0, otherwise it checks radio1.
		if (female.isEnabled()) {
			((RadioButton) v.findViewById(female.isChecked() ? R.id.radio0 : R.id.radio1)).setChecked(true);
		}
	}
}
