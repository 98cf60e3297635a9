/*
 * NavigationDialog calls execute, and the reply returns through the MessageCallback methods on
 * this object. The events go out on the default EventBus, so any subscriber sees them.
 */
package com.netease.eplay;

import com.netease.eplay.content.SelfInfo;

import de.greenrobot.event.EventBus;

/**
 * Loads what the dialog's tab badges show: it asks for the own user info (type 18), stores the
 * reply in ConfigUtil and posts UnreadCountEvent, and ShowIndicatorEvent when friend requests are
 * waiting. Nothing is sent before the self info is known; failures leave the badges as they are.
 */
class LoadBadgeTask implements MessageCallback
{
	final NavigationDialog dialog;
	
	LoadBadgeTask(NavigationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	void execute()
	{
		SelfInfo info = ConfigUtil.getSelfInfo();
		if (info != null)
		{
			ConnectionManager.getInstance().dispatchRequest(new UserInfoRequest(info.userId), this);
		}
	}
	
	@Override
	public void OnMessageReceived(int requestType, IncomingMessage message)
	{
		UserInfoResponse response = (UserInfoResponse) message;
		// A reply without userInfo stores nothing and posts no event.
		if (response.userInfo != null)
		{
			// The info is stored before the events are posted, so subscribers that read ConfigUtil
			// see the new counts.
			ConfigUtil.setUserInfo(response.userInfo);
			EventBus.getDefault().post(new UnreadCountEvent());
			if (ConfigUtil.isIndicator1Visible())
			{
				EventBus.getDefault().post(new ShowIndicatorEvent());
			}
		}
	}
	
	/**
	 * Neither failure callback schedules a retry; the next execute call is the only way to load
	 * again.
	 */
	@Override
	public void OnMessageRecvFailed(Request req, RecvErrorCode error)
	{
	}
	
	@Override
	public void OnMessageSendFailed(Request req, SendError error)
	{
	}
}
