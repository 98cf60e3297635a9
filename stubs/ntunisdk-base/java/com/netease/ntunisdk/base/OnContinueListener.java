// Stand-in for the channel framework base (com.netease.ntunisdk.base), which the game links and no
// registry serves: only the members this project calls.
package com.netease.ntunisdk.base;

/** Told when the channel's pause page closed and the game may go on. */
public interface OnContinueListener {
    void onContinue();
}
