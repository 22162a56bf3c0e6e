package com.galsatia.moments.android.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceHelper {

	/**
	 * The device's Android id, or "unknown" on a device that has none.
	 */
	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId == null ? "unknown" : androidId;
	}
}
