// Stand-in for the Baidu game SDK (sign-in, billing, ads and analytics), which is not served by
// any registry: a plain local replacement that lets the channel adapter run.
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

/** Session analytics: the stand-in only logs the visits it would count. */
public class ActivityAnalytics {
    private final Activity activity;

    public ActivityAnalytics(Activity activity) {
        this.activity = activity;
    }

    public void onResume() {
        Log.i("BDGameSDK", "analytics: resume " + activity.getLocalClassName());
    }

    public void onPause() {
        Log.i("BDGameSDK", "analytics: pause " + activity.getLocalClassName());
    }
}
