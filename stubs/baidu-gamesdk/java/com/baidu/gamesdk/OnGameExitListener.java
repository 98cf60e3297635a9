// Stand-in for the Baidu game SDK (sign-in, billing, ads and analytics), which is not served by
// any registry: a plain local replacement that lets the channel adapter run.
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
