/*
 * Parses "friends" into a new list of Friend, one entry per element in array order.
 */
package com.netease.eplay;

import com.netease.eplay.content.Friend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reply to a FriendListRequest (type 30) or a FriendSearchRequest (type 702). Body:
 * {"friends": [the Friend JSON of each user, in the server's order]}.
 */
class FriendListResponse extends Response {
	/** Friend entries. */
	ArrayList friends;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		// getJSONArray throws when the array is missing, and getJSONObject throws when an element
		// is not an object, so either case fails the read.
		JSONArray list = body.getJSONArray("friends");
		friends = new ArrayList();
		for (int i = 0; i < list.length(); i++) {
			friends.add(new Friend(list.getJSONObject(i)));
		}
	}
}
