/*
 * Immutable pair of an error code and its message, set in the constructor and only read
 * afterwards.
 */
package com.netease.eplay;

/**
 * An error code with its readable description from ErrorDescManager; the message is null when no
 * description is known for the code.
 */
public class ErrorDesc {
	private final int code;
	private final String message;

	public ErrorDesc(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
