/*
 * Runs one login on a worker thread and stores the token of a good reply in Connector for later
 * frames and PollThread.
 */
package com.netease.eplay;

/**
 * Sends the login on ConnectionManager's executor, keeps the token of a successful reply for the
 * frames that follow, and hands the reply (or the failure) to the main thread.
 */
class LoginTask implements Runnable {
	final ConnectionManager manager;
	final LoginMessage message;
	final MessageCallback callback;

	LoginTask(ConnectionManager manager, LoginMessage message, MessageCallback callback) {
		this.manager = manager;
		this.message = message;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Clearing the token first means a failed login leaves no earlier user's token behind, so
		// PollThread stops polling for that user.
		Connector.token = "";
		Response response = RequestTask.send(manager, message, callback);
		// A null reply or one with an error leaves the token empty.
		if (response != null && !response.hasError()) {
			Connector.token = ((LoginResponse) response).token;
		}
	}
}
