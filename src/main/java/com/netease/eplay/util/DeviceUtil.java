/*
 * Reads device facts from Android services and kernel files; each method stands alone, with no
 * shared state. getUdid falls back to NetworkUtil when ANDROID_ID is empty. getCpuFrequency falls
 * back to readCpuInfoFrequency when the cpufreq file can't be read. The orientation checks all
 * rest on isLandscape.
 */
package com.netease.eplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.netease.eplay.content.AddressInfo;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Facts about the device: its ids, carrier and CPU, and the orientation the pages lay out for.
 */
public class DeviceUtil {

	/**
	 * The device's ANDROID_ID; on a device that has none, the MAC address of its network
	 * interface (NetworkUtil.getAddressInfo).
	 */
	public static String getUdid(Context context) {
		String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// isEmpty covers both null and the empty string.
		if (TextUtils.isEmpty(udid)) {
			AddressInfo info = NetworkUtil.getAddressInfo(context);
			// Null when no interface is up or the interface reports no hardware address.
			udid = info != null ? info.mac : null;
		}
		return udid;
	}

	/**
	 * The name of the current mobile network operator, else that of the SIM's operator; null
	 * without telephony.
	 */
	public static String getIsp(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return null;
		}
		String isp = tm.getNetworkOperatorName();
		// An empty network operator name falls back to the SIM operator's name, which may itself
		// be empty.
		return !TextUtils.isEmpty(isp) ? isp : tm.getSimOperatorName();
	}

	/**
	 * The first CPU's top frequency in kHz as the kernel reports it; where the kernel has no
	 * cpufreq, the clock that /proc/cpuinfo gives ("cpu MHz"), in kHz. Null if unreadable.
	 */
	public static String getCpuFrequency() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			try {
				String line = reader.readLine();
				// An empty file gives null, not a fall back to /proc/cpuinfo.
				return line != null ? line.trim() : null;
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			// Any failure here, such as a missing file, moves on to /proc/cpuinfo.
			return readCpuInfoFrequency();
		}
	}

	private static String readCpuInfoFrequency() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// The line must have a colon after its start. The first matching line wins, so
					// on a multi-core device this is the first CPU listed.
					if (line.startsWith("cpu MHz") && line.indexOf(':') > 0) {
						double mhz = Double.parseDouble(line.substring(line.indexOf(':') + 1).trim());
						// MHz to kHz: 1800.5 MHz gives 1800500.
						return String.valueOf(Math.round(mhz * 1000));
					}
				}
				return null;
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			// A value that fails to parse also ends up here and gives null.
			return null;
		}
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait(Context context) {
		// Any orientation other than landscape, undefined included, counts as portrait.
		return !isLandscape(context);
	}

	/** The size of the activity's display in pixels, without the system decorations. */
	public static Point getScreenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	/**
	 * The wide layout: the pages lay out for a landscape screen as they would for a tablet, so this
	 * is isLandscape.
	 */
	public static boolean isTablet(Context context) {
		return isLandscape(context);
	}

	/** Whether the activity behind the context hides the status bar. */
	public static boolean isFullScreen(Context context) {
		// Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
		// wrapper.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		// A context with no Activity behind it gives false.
		return context instanceof Activity
				&& (((Activity) context).getWindow().getAttributes().flags
						& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}
}
