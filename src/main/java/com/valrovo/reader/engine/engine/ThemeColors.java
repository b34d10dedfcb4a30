package com.valrovo.reader.engine.engine;

/**
 * The reader's colour scheme: page background, text and the band behind in-text page labels.
 */
final class ThemeColors {
	final int backgroundColor;
	final int textColor;
	final int highlightColor;

	ThemeColors(int background, int text, int highlight) {
		backgroundColor = background;
		textColor = text;
		highlightColor = highlight;
	}
}
