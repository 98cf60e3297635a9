/*
 * Daemon thread that loops until interrupted. It waits while no token is held or the SDK is
 * disabled; otherwise it connects to the next endpoint, subscribes and reads pushes in poll, then
 * closes the session and waits RETRY before trying again. poll returns when the token changes, the
 * SDK is disabled, or the server answers the subscribe frame with an error. Connection, transport
 * and JSON failures are logged and lead to the same retry. The token is read fresh from Connector
 * on each pass, and LoginTask writes it.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's pushes. While a login token is held, it keeps a connection of its own
 * subscribed to the logged-in user's pushes (a frame of type 0 with the token, sent again as a
 * heartbeat when nothing came for a while) and hands each push to MessageHandler as FLAG_RECV_OK
 * with arg1 = its type; while EPlayManager is disabled it holds no connection. Push types:
 * 22 FriendRemoveMessage, 24 FriendAddMessage, 48 ServerPushMessage, 100 SysMessage,
 * 101 ServerNoticeMessage; others arrive as IncomingMessage.
 */
class PollThread extends Thread {
	/** Type of the subscribe frame; the server answers it with an empty frame of the same type. */
	static final int TYPE_POLL = 0;
	/**
	 * Milliseconds without any frame after which the subscribe frame is sent again.
	 */
	private static final long HEARTBEAT = 30000;
	/**
	 * Milliseconds between connection attempts; a quarter of it, 500 ms, is both the idle sleep
	 * and the receive timeout.
	 */
	private static final long RETRY = 2000;

	final ConnectionManager manager;

	PollThread(ConnectionManager manager) {
		super("eplay-poll");
		this.manager = manager;
		// Daemon, so this thread does not keep the process alive.
		setDaemon(true);
	}

	@Override
	public void run() {
		Connector connector = new Connector();
		try {
			while (!isInterrupted()) {
				String token = Connector.token;
				// While logged out or disabled, the thread checks again every 500 ms without
				// connecting.
				if (token.length() == 0 || !EPlayManager.getInstance().isEnabled()) {
					sleep(RETRY / 4);
					continue;
				}
				Session session = null;
				try {
					session = connector.connect(EndpointManager.getInstance().nextAddress());
					if (session != null) {
						EndpointManager.getInstance().reportSuccess();
						poll((Connection) session, token);
					}
				} catch (ConnectionException e) {
					EPlayLog.logWarning(e.getMessage());
				} catch (TransportException e) {
					EPlayLog.logWarning(e.getMessage());
				} catch (JSONException e) {
					EPlayLog.logWarning(e);
				} finally {
					// The session is closed on every path, so each pass opens a new connection.
					if (session != null) {
						session.close(true);
					}
				}
				// After a session ends for any reason, the thread waits 2 s before reconnecting.
				sleep(RETRY);
			}
		} catch (InterruptedException e) {
			// destroyed
		} finally {
			// The connector is closed however the loop ends, including on interrupt.
			connector.close();
		}
	}

	/** Subscribes and reads pushes until the token changes, the SDK is paused or the connection fails. */
	private void poll(Connection connection, String token) throws TransportException, JSONException {
		OutgoingMessage subscribe = new OutgoingMessage() {
			@Override
			public int getType() {
				return TYPE_POLL;
			}
		};
		connection.write(subscribe, token);
		long quietSince = System.currentTimeMillis();
		// A login, logout or pause ends the loop at most one receive timeout, 500 ms, after it
		// happens.
		while (!isInterrupted() && token.equals(Connector.token) && EPlayManager.getInstance().isEnabled()) {
			JSONObject frame = connection.receive(RETRY / 4);
			if (frame == null) {
				// A silent stretch of 30 s resends the subscribe frame as a heartbeat; with 500 ms
				// receives, that is about 60 empty reads in a row.
				if (System.currentTimeMillis() - quietSince >= HEARTBEAT) {
					connection.write(subscribe, token);
					quietSince = System.currentTimeMillis();
				}
				continue;
			}
			quietSince = System.currentTimeMillis();
			IncomingMessage push = newPush(frame.getInt("type"));
			push.readFrame(frame);
			// Replies to the subscribe frame are not delivered; one with an error ends the
			// session, so the outer loop reconnects.
			if (push.getType() == TYPE_POLL) {
				if (push.hasError()) {
					return;
				}
				continue;
			}
			// A push that came for a user who has logged out since is not delivered.
			MessageSender sender = token.equals(Connector.token) ? manager.sender : null;
			if (sender == null) {
				return;
			}
			sender.deliver(push);
		}
	}

	/**
	 * Unknown types fall back to a plain IncomingMessage, so they are still delivered.
	 */
	private static IncomingMessage newPush(int type) {
		switch (type) {
		case 22:
			return new FriendRemoveMessage();
		case 24:
			return new FriendAddMessage();
		case 48:
			return new ServerPushMessage();
		case 100:
			return new SysMessage();
		case 101:
			return new ServerNoticeMessage();
		default:
			return new IncomingMessage();
		}
	}
}
