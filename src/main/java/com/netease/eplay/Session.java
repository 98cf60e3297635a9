/*
 * Describes the state checks a session offers and its two ways of closing; implementations decide
 * how frames are queued and written.
 */
package com.netease.eplay;

/**
 * One connection to the community server as ConnectionManager keeps it per thread.
 */
interface Session {
	boolean isOpen();

	/** True when no message is waiting to go out or for its reply. */
	boolean isIdle();

	/** Closes the session: at once when immediately is true, else once the queued frames are out. */
	void close(boolean immediately);

	/** True when the session is connected and has work for the selector: frames to write, or a close. */
	boolean isReady();
}
