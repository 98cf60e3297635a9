/*
 * run checks the login token, then send does the work: it reactivates the sender if needed,
 * registers the callback once, sends, and routes the result through the sender.
 */
package com.netease.eplay;

/**
 * Sends one request on ConnectionManager's executor and hands its reply, or its failure, to the
 * main thread. Runs after any login queued before it, so it goes out with that login's token;
 * without one it fails with send error 5 (login failed).
 */
class RequestTask implements Runnable {
	final ConnectionManager manager;
	final Request request;
	final MessageCallback callback;

	RequestTask(ConnectionManager manager, Request request, MessageCallback callback) {
		this.manager = manager;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void run() {
		// An empty token fails the request at once with code 5, without reaching the connection.
		if (Connector.token.length() == 0) {
			manager.notifySendFailed(request, callback, new SendError(5));
			return;
		}
		send(manager, request, callback);
	}

	/** Registers the callback, sends, and delivers the reply or the failure through the sender. */
	static Response send(ConnectionManager manager, Request request, MessageCallback callback) {
		MessageSender sender = manager.sender;
		if (sender == null) {
			return null;
		}
		if (!sender.isActive()) {
			manager.removeConnection(Thread.currentThread().getId());
			sender.setActive(true);
		}
		// Registers the request and callback pair only once, so a resent request keeps a single
		// entry.
		if (!manager.hasListener(request, callback)) {
			manager.pendingRequests.put(request, callback);
		}
		Response response = manager.sendMessage(request);
		// A null response counts as a failure and goes to sender.fail; send also returns null when
		// there is no sender.
		if (response == null) {
			sender.fail(request);
		} else {
			sender.deliver(response);
		}
		return response;
	}
}
