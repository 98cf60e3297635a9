/*
 * A plain mutable holder with public fields and no checks.
 */
package com.netease.eplay.content;

/**
 * The device's network addresses for EPlayManager.getDeviceInfo; a field is null when unknown.
 */
public class AddressInfo {
	public String ip;
	public String ipv6;
	public String mac;
}
