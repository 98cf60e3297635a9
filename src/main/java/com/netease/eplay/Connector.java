/*
 * connect builds a Connection, hands it to the shared ConnectionSelector and waits up to
 * CONNECT_TIMEOUT ms. send writes one message with the current token and reads frames until one
 * carries the message's type, skipping frames of any other type. close shuts the selector, and
 * with it every connection.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Opens connections to the community server and sends messages over them, each answered by one
 * reply frame of the message's type. Its connections run on one ConnectionSelector.
 */
class Connector {
	/** A reply that takes longer than this counts as lost. */
	static final long REPLY_TIMEOUT = 15000;

	/** The login token that every frame carries; LoginTask sets it, "" while not logged in. */
	static volatile String token = "";

	/**
	 * All connections that this Connector opens share this one selector and its loop thread.
	 */
	private final ConnectionSelector selector;

	Connector() {
		try {
			selector = new ConnectionSelector();
		} catch (IOException e) {
			// The checked IOException from Selector.open becomes unchecked, so constructing a
			// Connector declares no exception.
			throw new IllegalStateException(e);
		}
	}

	/** A connected session, or null when the server could not be reached. */
	Session connect(InetSocketAddress address) {
		try {
			Connection connection = new Connection(selector, address);
			selector.register(connection);
			if (connection.awaitConnected(ConnectionSelector.CONNECT_TIMEOUT)) {
				return connection;
			}
			// A connection that did not finish within the timeout is closed, so the selector
			// releases it.
			connection.close(true);
		} catch (IOException e) {
			EPlayLog.logWarning(e.getMessage());
		}
		return null;
	}

	/** Sends the message and waits for its reply, read into the object message.newReply() makes. */
	Response send(Session session, OutgoingMessage message) throws TransportException {
		Connection connection = (Connection) session;
		// busy stays true for the whole exchange, and the finally block resets it even when a send
		// fails.
		connection.busy = true;
		try {
			// The inbox is cleared first, so a frame left over from an earlier exchange is not
			// taken as this reply.
			connection.clearInbox();
			connection.write(message, token);
			while (true) {
				// Each wait gets a fresh REPLY_TIMEOUT. For example, an unrelated frame at 10 s
				// starts another 15 s wait.
				JSONObject frame = connection.receive(REPLY_TIMEOUT);
				if (frame == null) {
					throw new TransportException("no reply to message " + message.getType());
				}
				// optInt returns -1 when a frame has no type, so such a frame is skipped.
				if (frame.optInt("type", -1) == message.getType()) {
					Response reply = message.newReply();
					reply.readFrame(frame);
					return reply;
				}
			}
		} catch (JSONException e) {
			throw new TransportException(e.getMessage());
		} finally {
			connection.busy = false;
		}
	}

	void close() {
		selector.close();
	}
}
