// Stand-in for the channel framework base (com.netease.ntunisdk.base), which the game links and no
// registry serves: only the members this project calls.
package com.netease.ntunisdk.base;

import android.content.Context;

/**
 * The application's earliest lifecycle hook. The channel used here needs nothing set up before
 * the first activity, so the hook only records that the application attached.
 */
public class ApplicationHandler {
    public static void handleOnApplicationAttachBaseContext(Context base) {
        UniSdkUtils.i("ApplicationHandler", "application attached: " + base.getPackageName());
    }
}
