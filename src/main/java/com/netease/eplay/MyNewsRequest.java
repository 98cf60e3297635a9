/*
 * Request for the user's news with an empty body; its Reply parses each entry of the news array
 * into a MyNewsItem.
 */
package com.netease.eplay;

import com.netease.eplay.content.MyNewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks for the logged-in user's news (type 703): the replies others made to the user's posts.
 * Body: {}. The server replies {"news": [the MyNewsItem JSON of each reply, newest first]} and
 * counts them as read.
 */
class MyNewsRequest extends Request {

	@Override
	public int getType() {
		return 703;
	}

	@Override
	protected Response newReply() {
		return new Reply();
	}

	/** The reply: the news items. */
	static class Reply extends Response {
		/** MyNewsItem entries. */
		ArrayList news;

		@Override
		protected void readBody(JSONObject body) throws JSONException {
			// getJSONArray throws JSONException when news is absent, while an empty array gives an
			// empty list, which MyNewsView shows as its empty view.
			JSONArray list = body.getJSONArray("news");
			news = new ArrayList();
			for (int i = 0; i < list.length(); i++) {
				news.add(new MyNewsItem(list.getJSONObject(i)));
			}
		}
	}
}
