/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package com.netease.eplay;

/**
 * A message could not be carried over an open session: it closed, or no reply came in time.
 */
class TransportException extends Exception {
	TransportException(String message) {
		super(message);
	}
}
