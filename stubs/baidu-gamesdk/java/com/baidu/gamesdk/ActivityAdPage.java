// Stand-in for the Baidu game SDK (sign-in, billing, ads and analytics), which is not served by
// any registry: a plain local replacement that lets the channel adapter run.
package com.baidu.gamesdk;

import android.app.Activity;

/**
 * The pause page shown when the game comes back from the background. The stand-in shows no ad:
 * coming back after a stop counts as the page shown and closed at once.
 */
public class ActivityAdPage {
    public interface Listener {
        void onClose();
    }

    private final Listener listener;
    private boolean stopped;
    private boolean destroyed;

    public ActivityAdPage(Activity activity, Listener listener) {
        this.listener = listener;
    }

    public void onResume() {
        if (stopped && !destroyed) {
            stopped = false;
            listener.onClose();
        }
    }

    public void onPause() {
    }

    public void onStop() {
        stopped = true;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
