/*
 * Cuts text to a maximum length, ending it with an ellipsis character.
 */
package com.netease.eplay.util;

/**
 * Text helpers.
 */
public class TextUtil {

	/** Text longer than maxLength is cut to maxLength characters, the last one an ellipsis. */
	public static CharSequence ellipsize(CharSequence text, int maxLength) {
		if (text.length() <= maxLength) {
			return text;
		}
		// Example: "abcdef" with maxLength 4 gives "abc…". The result is a String, so any styling
		// on the text is lost.
		return text.subSequence(0, maxLength - 1) + "\u2026";
	}
}
