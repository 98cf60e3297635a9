/*
 * Parses only through TypeListMessage.readTypes, so a change to the type JSON there changes this
 * reply too.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply 47 to EmptyContentRequest: the post types, as in TypeListMessage. Body:
 * {"types": [{"id": type number, "name": type name}, ...]}.
 */
class ImageListMessage extends Response {
	/** TypeListMessage.PostType items. */
	ArrayList types;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		types = TypeListMessage.readTypes(body);
	}
}
