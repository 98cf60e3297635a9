/*
 * Callback interface; v is the view that was clicked.
 */
package com.netease.eplay;

import android.view.View;

/**
 * Told when the add button of an image row (AddImageBtn) is clicked.
 */
public interface AddImageListener {
	void addImage(View v);
}
