/*
 * Receives the outcome of a dispatched request: a reply with its type, or a receive or send
 * failure.
 */
package com.netease.eplay;

import org.json.JSONException;

public interface MessageCallback {
	void OnMessageReceived(int requestType, IncomingMessage message) throws JSONException;
	void OnMessageRecvFailed(Request req, RecvErrorCode error) throws JSONException;
	void OnMessageSendFailed(Request req, SendError error) throws JSONException;
}
