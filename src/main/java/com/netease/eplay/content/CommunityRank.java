/*
 * Holds one rank of the level table and converts it to and from JSON. A missing level reads as 0
 * and a missing name as the empty string.
 */
package com.netease.eplay.content;

import org.json.JSONException;
import org.json.JSONObject;

/** One rank of the community's level table. JSON: {"level": int, "name": string}. */
public class CommunityRank {
	public int level;
	public String name;

	public CommunityRank(JSONObject json) {
		level = json.optInt("level");
		name = json.optString("name", "");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("level", level);
		json.put("name", name);
		return json;
	}
}
