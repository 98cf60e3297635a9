/*
 * One callback per rank load, which passes the ranks as an untyped ArrayList.
 */
package com.netease.eplay;

import java.util.ArrayList;

/**
 * Receives the community's ranks from CommunityRankManager once they are loaded (the older list,
 * or null, when the load failed).
 */
public interface RankListCallback {
	void onRankListLoaded(ArrayList ranks);
}
