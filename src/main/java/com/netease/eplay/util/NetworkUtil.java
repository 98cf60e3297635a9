/*
 * Reports connectivity through ConnectivityManager and addresses through
 * java.net.NetworkInterface. isConnected and getNetworkType share getActiveNetwork, which returns
 * null for a null context, so both then answer as disconnected.
 */
package com.netease.eplay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.eplay.EPlayLog;
import com.netease.eplay.content.AddressInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The device's network state and addresses.
 */
public class NetworkUtil {

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** "wifi", "mobile", another type's name in lower case, or "none" when not connected. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		// Other connected types, such as ethernet, come back as the type name in lower case.
		return info.getTypeName().toLowerCase();
	}

	/**
	 * The first IPv4 and IPv6 address of the first interface that is up and not loopback, with
	 * that interface's MAC address (colon-separated hex); null if no interface is up.
	 */
	public static AddressInfo getAddressInfo(Context context) {
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
				// Skips interfaces that are down or loopback. The first one left is returned even
				// if it has no addresses.
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				AddressInfo info = new AddressInfo();
				Enumeration addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = (InetAddress) addresses.nextElement();
					// Only the first address of each family is kept; later ones are ignored.
					if (address instanceof Inet4Address && info.ip == null) {
						info.ip = address.getHostAddress();
					} else if (address instanceof Inet6Address && info.ipv6 == null) {
						String host = address.getHostAddress();
						int scope = host.indexOf('%');
						// Drops the scope suffix: fe80::1%wlan0 gives fe80::1.
						info.ipv6 = scope < 0 ? host : host.substring(0, scope);
					}
				}
				byte[] mac = ni.getHardwareAddress();
				if (mac != null) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < mac.length; i++) {
						// Two hex digits per byte with a colon before each byte except the first,
						// e.g. aa:bb:cc:dd:ee:ff.
						sb.append(i == 0 ? "" : ":").append(String.format("%02x", mac[i] & 0xff));
					}
					info.mac = sb.toString();
				}
				return info;
			}
		} catch (Exception e) {
			// Logged, and then treated like no interface being up.
			EPlayLog.logWarning(e);
		}
		return null;
	}

	/** None without a context: ConnectionManager has none before init and after destroy. */
	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}
}
