/*
 * Broadcast receiver that remembers the last connectivity state. When the state changes from
 * disconnected to connected while LoginManager's state is non-zero, it deactivates the manager's
 * sender, marks the login failed and starts a new login. Every broadcast then stores the current
 * state.
 */
package com.netease.eplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.eplay.util.NetworkUtil;

/**
 * Follows the device's connectivity for ConnectionManager: when the network comes back after a
 * loss, the connections made before are dropped and the login runs again.
 */
class ConnectivityReceiver extends BroadcastReceiver {
	final ConnectionManager manager;
	private boolean connected;

	ConnectivityReceiver(ConnectionManager manager, boolean connected) {
		this.manager = manager;
		this.connected = connected;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean now = NetworkUtil.isConnected(context);
		// Only the change from down to up counts. The starting value comes from the constructor,
		// so the first broadcast after starting online does nothing.
		if (now && !connected && LoginManager.getInstance().getState() != 0) {
			manager.sender.setActive(false);
			LoginManager.getInstance().markFailed();
			LoginManager.getInstance().startLogin();
		}
		connected = now;
	}
}
