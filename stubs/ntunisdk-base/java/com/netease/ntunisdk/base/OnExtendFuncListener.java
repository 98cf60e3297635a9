// Stand-in for the channel framework base (com.netease.ntunisdk.base), which the game links and no
// registry serves: only the members this project calls.
package com.netease.ntunisdk.base;

/** Answers to extendFunc calls, as one JSON string. */
public interface OnExtendFuncListener {
    void onExtendFuncCall(String json);
}
