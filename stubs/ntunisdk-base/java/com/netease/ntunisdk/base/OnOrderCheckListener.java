// Stand-in for the channel framework base (com.netease.ntunisdk.base), which the game links and no
// registry serves: only the members this project calls.
package com.netease.ntunisdk.base;

/** Told when a payment ends; the order carries its status and error reason. */
public interface OnOrderCheckListener {
    void orderCheckDone(OrderInfo order);
}
