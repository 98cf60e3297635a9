/*
 * Logs, at INFO level, whether each permission in a request's answer was granted, one log line per
 * permission.
 */
package com.netease.eplay.util;

import android.content.pm.PackageManager;
import android.util.Log;

import com.netease.eplay.EPlayLog;

/**
 * Receives the permission answers that the activity forwards through
 * EPlayManager.onRequestPermissionsResult, and logs each one.
 */
public class PermissionUtil {

	public static void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Stops at the shorter array, so mismatched lengths never index past either one; with
		// three names and two results, only two lines are logged.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			EPlayLog.log(Log.INFO, "Permission " + permissions[i] + (granted ? " granted" : " denied")
					+ " (request " + requestCode + ")");
		}
	}
}
