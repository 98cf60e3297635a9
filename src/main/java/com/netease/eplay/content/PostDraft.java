/*
 * A plain holder of an unsent post's picked images and text. The constructor stores the list as
 * given, so images may be null.
 */
package com.netease.eplay.content;

import java.util.ArrayList;

/** An unsent post kept for the compose page: the picked images (local Uris) and the text. */
public class PostDraft {
	public ArrayList images;
	public String text;

	public PostDraft(ArrayList images, String text) {
		this.images = images;
		this.text = text;
	}
}
