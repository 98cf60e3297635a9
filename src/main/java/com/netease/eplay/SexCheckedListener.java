/*
 * Any change of the checked radio button hides the keyboard through the owner; which button was
 * checked is ignored.
 */
package com.netease.eplay;

import android.widget.RadioGroup;

/** Closes the keyboard once a sex is picked, so the form is seen whole again. */
class SexCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final UserInfoEditView owner;

	SexCheckedListener(UserInfoEditView owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		owner.hideKeyboard();
	}
}
