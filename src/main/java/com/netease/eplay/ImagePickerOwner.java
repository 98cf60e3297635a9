/*
 * A holder with no logic; its one field is set at construction and never changes.
 */
package com.netease.eplay;

/** Holds the PhotoClickListener whose image picker an ImagePickerDismissListener serves. */
class ImagePickerOwner {
	final PhotoClickListener clickListener;

	ImagePickerOwner(PhotoClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
