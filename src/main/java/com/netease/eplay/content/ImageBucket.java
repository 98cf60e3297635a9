/*
 * Describes one device album, and compareTo sets the order of albums in the album list.
 */
package com.netease.eplay.content;

/**
 * An album of the device: its name, how many images it holds and the content Uri of the newest
 * one. Albums sort by size, largest first, then by name.
 */
public class ImageBucket implements Comparable<ImageBucket> {
	public String name;
	public int count;
	public String coverPath;

	public ImageBucket(String name, int count, String coverPath) {
		this.name = name;
		this.count = count;
		this.coverPath = coverPath;
	}

	@Override
	public int compareTo(ImageBucket other) {
		if (count != other.count) {
			// The album with more images sorts first: counts 12 and 5 give -1 for the 12-image
			// album.
			return count > other.count ? -1 : 1;
		}
		if (name == null || other.name == null) {
			// A null name sorts after any named album, and two null names compare equal.
			return name == other.name ? 0 : (name == null ? 1 : -1);
		}
		return name.compareTo(other.name);
	}
}
