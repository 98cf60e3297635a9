// Stand-in for the channel framework base (com.netease.ntunisdk.base), which the game links and no
// registry serves: only the members this project calls.
package com.netease.ntunisdk.base;

/** The game's listener for login results (0 success, 1 failed, 10 cancelled, 12 session invalid). */
public interface OnLoginDoneListener {
    void loginDone(int code);
}
