/*
 * Keeps one shared cache of community rank records and notifies a one-shot callback when it is
 * refreshed. setCallback stores the callback and requests the list. A reply of message type 45
 * replaces the list and fires the callback. A receive or send failure for that type fires it with
 * whatever list was already cached, which may be null. Only one callback is held, so a second
 * setCallback before a reply replaces the first.
 */
package com.netease.eplay;

import com.netease.eplay.content.CommunityRank;

import java.util.ArrayList;

public class CommunityRankManager implements MessageCallback {

    private static CommunityRankManager instance = new CommunityRankManager();

    private RankListCallback callback;
    private ArrayList rankList;

    private CommunityRankManager()
    {
    }

    public static CommunityRankManager getInstance()
    {
        return instance;
    }

    private void notifyCallback()
    {
        if(callback != null) {

            callback.onRankListLoaded(rankList);
            // The callback is cleared after one call, so later refreshes through requestRanks do
            // not notify it again.
            callback = null;
        }
    }

    @Override
    public void OnMessageReceived(int type, IncomingMessage message) {

        switch(type)
        {
            case 45:
            {
                LevelListResponse response = (LevelListResponse) message;
                rankList = response.ranks;

                notifyCallback();
                break;
            }
        }
    }

    @Override
    public void OnMessageRecvFailed(Request req, RecvErrorCode error) {

        switch(req.getType())
        {
            case 45:
            {
                notifyCallback();
                break;
            }
        }
    }

    @Override
    public void OnMessageSendFailed(Request req, SendError error) {

        switch(req.getType())
        {
            case 45:
                notifyCallback();
                break;
        }
    }

    /**
     * Linear search by level that returns the first match when levels repeat. It returns the empty
     * string when the list is not loaded or no record matches.
     */
    public String getRankName(int rank)
    {
        String name = "";

        if(rankList != null) {
            for (int i = 0; i < rankList.size(); i ++) {
                CommunityRank record = (CommunityRank) rankList.get(i);
                if(record.level == rank) {
                    name = record.name;
                    break;
                }
            }
        }

        return name;
    }

    public void setCallback(RankListCallback fetchCallback)
    {
        callback = fetchCallback;
        requestRanks();
    }

    public void requestRanks()
    {
        // send ranks update request
        ConnectionManager.getInstance().dispatchRequest(new LevelListRequest(), this);
    }

    /**
     * Null until the first successful reply arrives.
     */
    public ArrayList getRankList() {
        return rankList;
    }
}
