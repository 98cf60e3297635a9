/*
 * Adds no fields or behaviour. Both constructors pass straight to ReplyContent, so the type only
 * marks a reply as one of the global pages.
 */
package com.netease.eplay.content;

import java.util.ArrayList;

import org.json.JSONObject;

/** A reply on the global community pages (titles 5x); the same fields and JSON as ReplyContent. */
public class GlobalReplyContent extends ReplyContent {

	public GlobalReplyContent(String text, ArrayList images, long parentId) {
		super(text, images, parentId);
	}

	public GlobalReplyContent(JSONObject json) {
		super(json);
	}
}
