/*
 * readBody delegates to the static readTypes, which other code can call on any body holding a
 * types array.
 */
package com.netease.eplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply 506 to PostTypesRequest: the post types a new post can take. Body:
 * {"types": [{"id": type number, "name": type name}, ...]}.
 */
public class TypeListMessage extends Response {
	/** PostType items, in the server's order. */
	ArrayList types;

	/** One post type: the number a post is sent with, and the name the picker shows. */
	public static class PostType {
		public final int id;
		public final String name;

		public PostType(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		types = readTypes(body);
	}

	/** The body's "types" list, or null when the body has none. */
	static ArrayList readTypes(JSONObject body) throws JSONException {
		JSONArray array = body.optJSONArray("types");
		// A missing or non-array types key gives null, not an empty list, so callers must check
		// for null.
		if (array == null) {
			return null;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			JSONObject type = array.getJSONObject(i);
			// getInt and getString throw on an entry lacking id or name, and the whole parse fails
			// instead of skipping that entry.
			list.add(new PostType(type.getInt("id"), type.getString("name")));
		}
		return list;
	}
}
