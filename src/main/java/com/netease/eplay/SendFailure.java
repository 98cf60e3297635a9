/*
 * Immutable bundle of request, callback and error, so all three travel to the main thread together
 * in one object.
 */
package com.netease.eplay;

/**
 * A send failure carried to the main thread, where MessageHandler hands it to the callback.
 */
class SendFailure {
	final Request request;
	final MessageCallback callback;
	final SendError error;

	SendFailure(Request request, MessageCallback callback, SendError error) {
		this.request = request;
		this.callback = callback;
		this.error = error;
	}
}
