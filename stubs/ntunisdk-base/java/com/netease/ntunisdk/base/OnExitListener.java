// Stand-in for the channel framework base (com.netease.ntunisdk.base), which the game links and no
// registry serves: only the members this project calls.
package com.netease.ntunisdk.base;

/** Told when the user confirmed leaving the game in the channel's exit view. */
public interface OnExitListener {
    void onExit();
}
