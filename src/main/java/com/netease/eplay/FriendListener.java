/*
 * Keeps ConfigUtil's friend data in step with the server for three message types. MessageHandler
 * first asks handlesType and then forwards matching received messages to OnMessageReceived. Type
 * 22 removes a friend, 24 adds one and 100 refreshes the whole list; send and receive failures are
 * ignored.
 */
package com.netease.eplay;

import com.netease.eplay.content.Friend;

/**
 * 处理好友状态改变的监听器
 */
public class FriendListener implements MessageCallback {

	private int[] messageTypes = new int[] {
		22,
		24,
		100
	};
	
	@Override
	public void OnMessageSendFailed(Request request, SendError error) {
		
	}

	@Override
	public void OnMessageReceived(int type, IncomingMessage message) {
		switch (type) {
		case 22:
			// The cast relies on the type number matching the message class; a mismatch throws
			// ClassCastException, which MessageHandler's catch logs.
			FriendRemoveMessage removeMsg = (FriendRemoveMessage)message;
			Friend removeFriend = removeMsg.friend;
			if (removeFriend != null) {
				ConfigUtil.removeFriend(removeFriend);
			}
			break;
		case 24:
			FriendAddMessage addMsg = (FriendAddMessage)message;
			Friend addFriend = addMsg.friend;
			if (addFriend != null) {
				ConfigUtil.addFriend(addFriend);
			}
			break;
		case 100:
			ConfigUtil.refreshFriends();
			break;
		default:
			
		}
	}

	@Override
	public void OnMessageRecvFailed(Request request, RecvErrorCode error) {
	}

	/**
	 * Linear scan of messageTypes; any type outside it returns false.
	 */
	public boolean handlesType(int messageType) {
		for (int type : messageTypes) {
			if (type == messageType) {
				return true;
			}
		}
		return false;
	}
	
}
