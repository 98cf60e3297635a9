/*
 * The single callback through which the SDK hands the game each result as a JSON string.
 */
package com.netease.eplay.open;

/**
 * The game's listener for EPlayController calls: every result, success or error, arrives as one
 * JSON string {OpCode, ErrCode, ErrMsg, Content}.
 */
public interface EPlaySDKListener {
	void onGetMessage(String message);
}
