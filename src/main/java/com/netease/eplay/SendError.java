/*
 * A plain value holder: the code is fixed at construction and getReason maps it to a short English
 * text.
 */
package com.netease.eplay;

/**
 * Why a request could not be sent or answered: 3 no network, 4 connect failed, 5 login failed,
 * 6 SDK disabled, 8 not logged in, 9 no request, 10 send failed, 11 no reply.
 */
public class SendError {
	private final int code;

	public SendError(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getReason() {
		switch (code) {
		case 3: return "no network";
		case 4: return "connect failed";
		case 5: return "login failed";
		case 6: return "disabled";
		case 8: return "not logged in";
		case 9: return "no request";
		case 10: return "send failed";
		case 11: return "no reply";
		// Codes without a text of their own, such as 7, read as "error 7".
		default: return "error " + code;
		}
	}
}
