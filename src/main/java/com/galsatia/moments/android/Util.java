/*
 * Builds Facebook Graph picture URLs, shortens large counts for display, saves the
 * Facebook-posting choice in private preferences, and renders an object's instance fields as debug
 * text through reflection. Each helper is static, and the class holds no state beyond the
 * preferences file name.
 */
package com.galsatia.moments.android;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

public class Util {

	private static final String FB_PREFS = "facebookPrefs";

	public static String getFacebookPictureUrl(String facebookId) {
		return "https://graph.facebook.com/" + facebookId + "/picture?type=large";
	}

	public static String getFacebookPictureUrl(long facebookId) {
		return getFacebookPictureUrl(String.valueOf(facebookId));
	}

	/**
	 * Short form of a count: 999 stays "999", 1500 gives "1.5K" and 2000000 gives "2M".
	 */
	public static String formatNumber(long number) {
		if (number < 1000) {
			return String.valueOf(number);
		}
		String[] suffixes = {"K", "M", "B"};
		double value = number;
		int suffix = -1;
		// The loop divides by 1000 at most three times, so larger values stay in "B". For example,
		// 2500000000000 becomes 2500.0 after three steps and prints as "2500B". Negative numbers
		// are below 1000, so they are returned unchanged above.
		while (value >= 1000 && suffix < suffixes.length - 1) {
			value /= 1000;
			suffix++;
		}
		// Flooring keeps one decimal by cutting, not rounding. For example, 1999 gives 1.999, then
		// 19.99 floored to 19, then 1.9, so the result is "1.9K" and not "2K".
		String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
		if (text.endsWith(".0")) {
			text = text.substring(0, text.length() - 2);
		}
		return text + suffixes[suffix];
	}

	/**
	 * Remembers whether the user chose to post to Facebook.
	 */
	public static void saveFbPostingState(Context context, boolean postToFacebook) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// the caller is not blocked.
		context.getSharedPreferences(FB_PREFS, Context.MODE_PRIVATE).edit().putBoolean("postToFacebook", postToFacebook).apply();
	}

	/**
	 * The object's class and its instance fields with their values, e.g. "Comment{text=hi}".
	 */
	public static String getStringObjectByReflection(Object object) {
		StringBuilder text = new StringBuilder(object.getClass().getSimpleName()).append('{');
		String separator = "";
		// Walks from the runtime class up through its superclasses, stopping before Object, so
		// inherited fields follow the subclass's own fields.
		for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				// This lets private fields be read. If reading still fails, the field is shown as
				// "=?" and the loop goes on.
				field.setAccessible(true);
				try {
					text.append(separator).append(field.getName()).append('=').append(field.get(object));
				} catch (IllegalAccessException e) {
					text.append(separator).append(field.getName()).append("=?");
				}
				separator = ", ";
			}
		}
		return text.append('}').toString();
	}
}
