/*
 * Callback interface with one method, which receives the delete view that was clicked.
 */
package com.netease.eplay;

import android.view.View;

/**
 * Told when the delete mark of a filled image slot (AddImageBtn) is clicked.
 */
public interface DelImageListener {
	void delImage(View v);
}
