/*
 * Two-outcome callback: one method gets the error code with its text, the other gets only the
 * code.
 */
package com.netease.eplay;

/**
 * Receives an error code's description from ErrorDescManager.requestDescription.
 */
public interface DescCallback {
	void onDescriptionLoaded(int errorCode, String description);

	void onDescriptionUnavailable(int errorCode);
}
