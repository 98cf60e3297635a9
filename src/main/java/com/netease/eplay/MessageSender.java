/*
 * Posts connection-thread results to a Handler, counts each kind, and carries an active flag;
 * after release every later call does nothing.
 */
package com.netease.eplay;

import android.os.Handler;
import android.os.Message;

/**
 * Carries what the connection threads receive to MessageHandler on the main thread: a message
 * as FLAG_RECV_OK (arg1 = its type), a request left without reply as FLAG_RECV_FAILED. After
 * repeated failures MessageHandler marks it inactive, and the next task drops its connection and
 * connects afresh.
 */
class MessageSender {
	private Handler handler;
	/**
	 * volatile because setActive and isActive are not synchronized, so a flag written on one
	 * thread is seen on another without locking.
	 */
	private volatile boolean active = true;
	private int delivered;
	private int failed;

	MessageSender(Handler handler) {
		this.handler = handler;
	}

	synchronized void deliver(IncomingMessage message) {
		// A null handler means release has run, and the message is dropped without being counted.
		if (handler != null) {
			// arg1 carries the message's type, so the handler can switch on it without casting
			// obj.
			Message msg = handler.obtainMessage(ConnectionManager.FLAG_RECV_OK, message.getType(), 0, message);
			handler.sendMessage(msg);
			delivered++;
		}
	}

	synchronized void fail(Request request) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(ConnectionManager.FLAG_RECV_FAILED, request));
			failed++;
		}
	}

	void setActive(boolean active) {
		this.active = active;
	}

	boolean isActive() {
		return active;
	}

	/** Drops what is not yet handled and delivers nothing more. */
	synchronized void release() {
		// Removing both kinds of queued message drops results that were posted but not yet
		// handled.
		if (handler != null) {
			handler.removeMessages(ConnectionManager.FLAG_RECV_OK);
			handler.removeMessages(ConnectionManager.FLAG_RECV_FAILED);
			handler = null;
		}
	}

	/**
	 * Synchronized so the two counters are read consistently with deliver and fail.
	 */
	synchronized String describe() {
		return "active=" + active + ", delivered=" + delivered + ", failed=" + failed;
	}
}
