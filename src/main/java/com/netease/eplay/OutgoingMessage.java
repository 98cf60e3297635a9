/*
 * Base of all client frames: a subclass gives the type, may fill the body, and may name the object
 * its reply is read into.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message the client sends to the community server. On the wire it is one JSON frame,
 * {"type": getType(), "token": login token, "body": what writeBody puts}; the server's reply to
 * it carries the same type and is read into the object that newReply makes.
 */
public abstract class OutgoingMessage {

	public abstract int getType();

	/** Puts this message's fields into the frame's body. */
	protected void writeBody(JSONObject body) throws JSONException {
	}

	/** The object the reply is read into; a plain Response when the reply has no fields. */
	protected Response newReply() {
		// Subclasses whose replies carry fields override this, as PlayRequest does with
		// PlayedTodayResult.
		return new Response();
	}
}
