/*
 * Process-wide singleton; context and appId stay null and 0 until register is called, and a later
 * register replaces both.
 */
package com.netease.eplay;

import android.content.Context;

/**
 * The game registered by EPlayManager.init: its activity, which the SDK's resource helpers
 * (util.ResUtil) read through, and its app id.
 */
public class AppRegistry {
	private static final AppRegistry instance = new AppRegistry();

	private Context context;

	private int appId;

	private AppRegistry() {
	}

	public static AppRegistry getInstance() {
		return instance;
	}

	/**
	 * The context given here is kept for as long as the process lives or until another register
	 * replaces it.
	 */
	public void register(Context context, int appId) {
		this.context = context;
		this.appId = appId;
	}

	public Context getContext() {
		return context;
	}

	public int getAppId() {
		return appId;
	}
}
