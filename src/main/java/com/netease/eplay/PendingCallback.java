/*
 * Immutable record that pairs a description id with the callback to run for it and with its owning
 * ErrorDescManager.
 */
package com.netease.eplay;

/**
 * A description request that waits in ErrorDescManager until the descriptions are loaded.
 */
class PendingCallback {
	final ErrorDescManager owner;
	final int id;
	final DescCallback callback;

	PendingCallback(ErrorDescManager owner, int id, DescCallback callback) {
		this.owner = owner;
		this.id = id;
		this.callback = callback;
	}
}
