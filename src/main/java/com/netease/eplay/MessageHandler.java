/*
 * Delivers network results to callbacks on the main looper. Producers post FLAG_RECV_OK,
 * FLAG_RECV_FAILED or FLAG_SEND_FAILED, and handleMessage matches replies against
 * ConnectionManager.pendingRequests, removing each matched entry before calling its callback. A
 * weak reference means a collected manager causes messages to be dropped.
 */
package com.netease.eplay;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * 消息处理器，处理回调
 */
class MessageHandler extends Handler {

	WeakReference managerRef;
	
	public MessageHandler(ConnectionManager manager) {
		// manager.context must be non-null here; init sets it before constructing this handler.
		super(manager.context.getMainLooper());
		managerRef = new WeakReference(manager);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		
		ConnectionManager cm = (ConnectionManager)managerRef.get();
		if (cm == null) return;
		
		if (msg.what == ConnectionManager.FLAG_RECV_OK) {
			
			try {
				// Any successful receipt resets the consecutive-failure count.
				cm.failureCount = 0;
				
				int what = msg.arg1;
				IncomingMessage realMessage = (IncomingMessage)msg.obj;
				if (realMessage == null) {
					return;
				}
				
				// 为好友状态监听器转发消息
				if (cm.friendListener != null && cm.friendListener.handlesType(what)) {
					cm.friendListener.OnMessageReceived(what, realMessage);
				}
				
				
				if (realMessage.hasError()) {
					int error = realMessage.getErrorCode();
					// Error replies are matched by getRequestId, while successes below are matched
					// by the message type in arg1.
					Map.Entry entry = cm.findEntryByType(realMessage.getRequestId());
					if (entry != null) {
						Request req = (Request) entry.getKey();
						MessageCallback callback = (MessageCallback) entry.getValue();
						cm.pendingRequests.remove(req);
						callback.OnMessageRecvFailed(req, new RecvErrorCode(error));
					}
				} else {
					Map.Entry entry = cm.findEntryByType(what);
					if (entry != null) {
						Request req = (Request) entry.getKey();
						MessageCallback callback = (MessageCallback) entry.getValue();
						cm.pendingRequests.remove(req);
						callback.OnMessageReceived(what, realMessage);
					}
					// 处理相同type的消息
					ArrayList list = (ArrayList)cm.typeListeners.get(what);
					if (list != null) {
						for (int i=0; i<list.size(); i++) {
							MessageCallback callback = (MessageCallback)list.get(i);
							callback.OnMessageReceived(what, realMessage);
						}
					}
				}
				
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
			
			
		} else if (msg.what == ConnectionManager.FLAG_RECV_FAILED) {
			try {
				Request request = (Request)msg.obj;
				MessageCallback callback = (MessageCallback)cm.pendingRequests.get(request);
				if (callback != null) {
					cm.pendingRequests.remove(request);
					callback.OnMessageSendFailed(request, new SendError(11));
					
					// Counts only failures that matched a pending request. The fourth in a row
					// makes the count 4, which exceeds 3, so it resets to 0, fails all pending
					// requests and deactivates the sender.
					cm.failureCount++;
					if (cm.failureCount > 3) {
						cm.failureCount = 0;
						cm.failPendingRequests();
						cm.sender.setActive(false);
					}
				}
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
		} else if (msg.what == ConnectionManager.FLAG_SEND_FAILED) {
			SendFailure failure = (SendFailure)msg.obj;
			try {
				failure.callback.OnMessageSendFailed(failure.request, failure.error);
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
		}
			
		super.handleMessage(msg);
	}

}
