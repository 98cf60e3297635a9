/*
 * DescCallback that passes a loaded description to the owner page's showError, wrapped with its
 * code in an ErrorDesc, with null as the second argument. The unavailable case does nothing.
 */
package com.netease.eplay;

/**
 * Shows the description of a receive failure's error code on the page that got the failure, once
 * ErrorDescManager has it. Nothing is shown for a code without a description.
 */
class ErrorDescCallback implements DescCallback {
	final StatefulFrameLayout owner;

	ErrorDescCallback(StatefulFrameLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onDescriptionLoaded(int errorCode, String desc) {
		owner.showError(new ErrorDesc(errorCode, desc), null);
	}

	@Override
	public void onDescriptionUnavailable(int errorCode) {
	}
}
