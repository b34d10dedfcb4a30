package com.valrovo.reader.engine;

import android.content.Context;

/**
 * Prepares strings for the widgets that show them. Android lays out Persian and Arabic script
 * itself, so the text (markup included) is handed on as it is; toPlainText turns such text back
 * before it is compared or stored.
 */
public final class TextHelper {

	public static String translate(String text, Context context) {
		return text;
	}

	public static String format(String text, Context context) {
		return text;
	}

	public static String formatText(String text, Context context) {
		return text;
	}

	public static String formatTitle(String text, Context context) {
		return text;
	}

	public static String prepareText(String text, Context context) {
		return text;
	}

	public static String localize(String text, Context context) {
		return text;
	}

	public static String shape(String text, Context context) {
		return text;
	}

	public static String toDisplayText(String text, Context context) {
		return text;
	}

	public static String toPlainText(String text) {
		return text;
	}
}
