/*
 * Checked exception that EndpointManager.nextAddress throws when the calling thread has no server
 * address left to try.
 */
package com.netease.eplay;

/**
 * No server address is left to connect to.
 */
class ConnectionException extends Exception {
	ConnectionException(String message) {
		super(message);
	}
}
