package com.galsatia.moments.android.util;

public class StringUtil {

	/**
	 * Joins the parts with commas and no spaces: ("a", "b") gives "a,b".
	 */
	public static String getCommasString(String... parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (text.length() > 0) {
				text.append(',');
			}
			text.append(part);
		}
		return text.toString();
	}
}
