/*
 * Parses the home page reply into two lists of PostContent. It keeps null apart from an empty
 * list, so HomePageCache can tell a list left out from one that is empty.
 */
package com.netease.eplay;

import com.netease.eplay.content.PostContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a HomePageRequest (type 41). Body: {"result": 0 for success, "version": the page's
 * current version, "topBannerPosts": [PostContent JSON, ...] the posts of the top banner and the
 * post list, "bottomBannerPosts": [PostContent JSON, ...] the posts of the bottom banner}. The
 * server leaves both lists out when the request's version is the current one, so the client
 * keeps what it has.
 */
class HomePageResponse extends Response {
	int resultCode;
	long version;
	ArrayList topBannerPosts;
	ArrayList bottomBannerPosts;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		// optInt and optLong give 0 for a missing field, so a reply without result reads as
		// success and one without version reads as version 0.
		resultCode = body.optInt("result");
		version = body.optLong("version");
		topBannerPosts = readPosts(body.optJSONArray("topBannerPosts"));
		bottomBannerPosts = readPosts(body.optJSONArray("bottomBannerPosts"));
	}

	private static ArrayList readPosts(JSONArray array) throws JSONException {
		if (array == null) {
			// Null, not an empty list, marks the field as absent; HomePageCache.save fills only
			// null lists from the cache.
			return null;
		}
		ArrayList posts = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			// An element that is not an object throws JSONException, which ends readBody for the
			// whole reply.
			posts.add(new PostContent(array.getJSONObject(i)));
		}
		return posts;
	}
}
