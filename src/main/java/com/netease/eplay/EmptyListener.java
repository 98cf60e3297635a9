/*
 * No-op MessageCallback that ConnectionManager substitutes for a null callback, so callbacks can
 * be invoked without null checks.
 */
package com.netease.eplay;

class EmptyListener implements MessageCallback {

	/**
	 * 发送消息失败时回调
	 */
	@Override
	public void OnMessageSendFailed(Request request, SendError error) {
	}

	/**
	 * 收到消息时回调
	 */
	@Override
	public void OnMessageReceived(int type, IncomingMessage message) {
	}

	/**
	 * 收到（服务器）的错误回复时回调
	 */
	@Override
	public void OnMessageRecvFailed(Request request, RecvErrorCode error) {
	}

}
