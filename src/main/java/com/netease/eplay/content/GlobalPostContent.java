/*
 * Adds no fields or behaviour. Both constructors pass straight to PostContent, so the type only
 * marks a post as one of the global pages.
 */
package com.netease.eplay.content;

import java.util.ArrayList;

import org.json.JSONObject;

/** A post of the global community pages (titles 5x); the same fields and JSON as PostContent. */
public class GlobalPostContent extends PostContent {

	public GlobalPostContent(int type, String text, ArrayList images) {
		super(type, text, images);
	}

	public GlobalPostContent(JSONObject json) {
		super(json);
	}
}
