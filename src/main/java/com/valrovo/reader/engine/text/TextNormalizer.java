package com.valrovo.reader.engine.text;

/**
 * Brings Persian and Arabic text to one form so that a typed query and the stored text compare
 * equal.
 */
public final class TextNormalizer {
	private static final String FROM = "\u064A\u0649\u0626\u0643\u0623\u0625\u0622\u0671\u0624\u0629\u06C0"
			+ "\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669"
			+ "\u06F0\u06F1\u06F2\u06F3\u06F4\u06F5\u06F6\u06F7\u06F8\u06F9";
	private static final String TO = "\u06CC\u06CC\u06CC\u06A9\u0627\u0627\u0627\u0627\u0648\u0647\u0647"
			+ "01234567890123456789";

	/**
	 * Removes the Arabic diacritics (erab): harakat, tanwin, shadda, sukun, superscript alef and
	 * Quranic marks.
	 */
	public static String removeDiacritics(String text) {
		return text.replaceAll("[\u064B-\u065F\u0670\u06D6-\u06DC\u06DF-\u06E4\u06E7\u06E8\u06EA-\u06ED]", "");
	}

	/**
	 * Maps Arabic letter forms to the Persian ones (yeh, kaf), hamza and alef forms to their base
	 * letter, teh marbuta to heh, and Arabic and Persian digits to 0-9.
	 */
	public static String normalizeChars(String text) {
		StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < sb.length(); i++) {
			int k = FROM.indexOf(sb.charAt(i));
			if (k >= 0)
				sb.setCharAt(i, TO.charAt(k));
		}
		return sb.toString();
	}

	/**
	 * Drops tatweel and zero-width non-joiners.
	 */
	public static String simplify(String text) {
		return text.replaceAll("[\u0640\u200C]", "");
	}

	/**
	 * A word without its diacritics; it differs from the word when the word carries erab.
	 */
	public static String normalizeWord(String word) {
		return removeDiacritics(word);
	}

	/**
	 * All of the above. Markup and Latin text pass unchanged.
	 */
	public static String normalize(String text) {
		return simplify(normalizeChars(removeDiacritics(text)));
	}
}
