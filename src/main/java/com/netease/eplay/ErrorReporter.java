/*
 * Singleton whose report passes the exception to EPlayLog.logException, so reports appear only
 * while logging is on.
 */
package com.netease.eplay;

/**
 * Reports the errors of the connection machinery to the SDK log.
 */
class ErrorReporter {
	private static final ErrorReporter instance = new ErrorReporter();

	static ErrorReporter getInstance() {
		return instance;
	}

	void report(Exception e) {
		EPlayLog.logException(e);
	}
}
