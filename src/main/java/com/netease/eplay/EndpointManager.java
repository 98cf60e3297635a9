/*
 * Hands out at most one address per thread per attempt cycle. nextAddress reads the configuration
 * on every call and marks the thread in a ThreadLocal. A second call before reportSuccess clears
 * the mark and throws, and reportSuccess also clears it. For example, three calls on one thread
 * return the address, then throw ConnectionException, then return the address again.
 */
package com.netease.eplay;

import com.netease.eplay.open.EPlayConfiguration;

import java.net.InetSocketAddress;

/**
 * The community server's address, from the configuration given to EPlayManager.init
 * (serverUrl, serverPort). A thread whose connect to it failed gets a ConnectionException from
 * its next call instead, which ends its connect attempts; a success starts over.
 */
class EndpointManager {
	private static final EndpointManager instance = new EndpointManager();

	/** Whether the calling thread was handed the address since its last success. */
	private final ThreadLocal<Boolean> tried = new ThreadLocal<Boolean>();

	static EndpointManager getInstance() {
		return instance;
	}

	InetSocketAddress nextAddress() throws ConnectionException {
		EPlayConfiguration config = EPlayManager.getInstance().getConfiguration();
		// A missing configuration also throws, and it clears the mark as well.
		if (config == null || tried.get() != null) {
			tried.remove();
			throw new ConnectionException("community server not reachable");
		}
		tried.set(Boolean.TRUE);
		return new InetSocketAddress(config.serverUrl, config.serverPort);
	}

	void reportSuccess() {
		tried.remove();
	}
}
