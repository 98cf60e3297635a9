// Stand-in for the channel framework base (com.netease.ntunisdk.base), which the game links and no
// registry serves: only the members this project calls.
package com.netease.ntunisdk.base;

/** Told the result of the channel SDK's init: 0 on success, 1 on failure. */
public interface OnFinishInitListener {
    void finishInit(int code);
}
