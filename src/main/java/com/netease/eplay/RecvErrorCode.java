/*
 * Immutable holder for the integer code of a failed receive.
 */
package com.netease.eplay;

public class RecvErrorCode {
	private int code;
	
	public RecvErrorCode(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
