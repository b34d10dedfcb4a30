/*
 * Builds a device label from the manufacturer, model and Android ID, joined by colons. The
 * manufacturer is left out when the model already starts with it.
 */
package com.valrovo.reader.gui.update;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class DeviceIdProvider {
	public static String getDeviceId(Context c) {
		final String manufacturer = Build.MANUFACTURER;
		final String model = Build.MODEL;
		final String aid = Settings.Secure.getString(c.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The check is case-sensitive: manufacturer "abc" with model "abc one" gives "Abc one:"
		// plus the id, while model "Z2" gives "Abc:Z2:" plus the id.
		if (model.startsWith(manufacturer))
			return capitalize(new StringBuilder().append(model).append(":")
					.append(aid).toString());
		return new StringBuilder().append(capitalize(manufacturer))
				.append(":").append(model).append(":").append(aid).toString();
	}

	/**
	 * Upper-cases only the first character; null or empty input yields "", and a string that
	 * already starts in upper case is returned unchanged.
	 */
	private static String capitalize(String s) {
		if ((s == null) || (s.length() == 0))
			return "";
		char first = s.charAt(0);
		if (Character.isUpperCase(first))
			return s;
		return new StringBuilder().append(Character.toUpperCase(first))
				.append(s.substring(1)).toString();
	}
}
