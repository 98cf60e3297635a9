/*
 * A plain settings object the game fills before init. createDefaultConfiguration sets only the
 * server address and port, so every boolean keeps Java's default of false.
 */
package com.netease.eplay.open;

/**
 * What the game tells EPlayManager.init: the community server's address, whether the SDK logs,
 * and which profile fields the user may not edit.
 */
public class EPlayConfiguration {
	/** Host name or address of the community server. */
	public String serverUrl;

	/**
	 * Port of the community server, used together with serverUrl.
	 */
	public int serverPort;

	public boolean isLogOn;

	/**
	 * True stops the user from editing the name; the other disable flags do the same for their own
	 * fields.
	 */
	public boolean disableUserNameModify;

	public boolean disableEmailModify;

	public boolean disablePhoneModify;

	public boolean disableSexModify;

	public boolean disablePhotoModify;

	/** A server on this machine (127.0.0.1:8686), logging off, every field editable. */
	public static EPlayConfiguration createDefaultConfiguration() {
		EPlayConfiguration config = new EPlayConfiguration();
		config.serverUrl = "127.0.0.1";
		config.serverPort = 8686;
		return config;
	}
}
