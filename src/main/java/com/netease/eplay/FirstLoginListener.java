/*
 * Adapter from the dialog's OnLoginListener to the owning LoginPromptClickListener. It calls
 * openWebsite on that listener's own owner.
 */
package com.netease.eplay;

/** Opens the profile user's website once the first-login dialog is confirmed. */
class FirstLoginListener implements FirstLoginDialog.OnLoginListener {
	final LoginPromptClickListener owner;

	FirstLoginListener(LoginPromptClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onLogin() {
		owner.owner.openWebsite();
	}
}
