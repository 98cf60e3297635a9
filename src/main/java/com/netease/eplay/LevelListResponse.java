/*
 * Turns each element of the ranks array into a CommunityRank and keeps the server's order.
 */
package com.netease.eplay;

import com.netease.eplay.content.CommunityRank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reply to a LevelListRequest (type 45). Body: {"ranks": [CommunityRank JSON, lowest level
 * first]}.
 */
class LevelListResponse extends Response {
	ArrayList ranks;

	@SuppressWarnings("unchecked")
	@Override
	protected void readBody(JSONObject body) throws JSONException {
		// getJSONArray throws when ranks is missing, so the parse fails and ranks stays null
		// instead of becoming an empty list.
		JSONArray array = body.getJSONArray("ranks");
		ranks = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			ranks.add(new CommunityRank(array.getJSONObject(i)));
		}
	}
}
