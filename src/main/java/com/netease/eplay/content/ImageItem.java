/*
 * A plain holder that pairs a device image's Uri string with its file, with no behaviour of its
 * own.
 */
package com.netease.eplay.content;

/** An image of the device's albums: its content Uri as a string, and the file it is stored in. */
public class ImageItem {
	public String path;
	public String data;

	public ImageItem(String path, String data) {
		this.path = path;
		this.data = data;
	}
}
