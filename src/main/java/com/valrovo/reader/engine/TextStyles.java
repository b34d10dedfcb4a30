/*
 * Builds one text paint per style level (0 for body text, 1 to 10 for headings) and records how
 * tall a fixed sample string draws at each level's size. The constructor creates the styles, gives
 * them paints, sets their text sizes and then measures them, in that order. The layout code gets a
 * level's style through styleAt.
 */
package com.valrovo.reader.engine;

import android.graphics.Rect;
import android.text.TextPaint;

/** Text paints and measured text bounds for the body style and the heading levels. */
public final class TextStyles {
		
	/**
	 * measureBounds measures this string at every level, so the recorded top and bottom bounds
	 * depend on the glyphs it contains.
	 */
	String sampleText = "\u0633\u0644\u0627\u0645 \u0628\u0631 \u062a\u0648 \u0627\u064f\u06cc\u0650 \u062d\u0633\u06cc\u0646\u0627\u0645\u0650 \u0628\u0646\u0648\u064e \u0639\u0644\u064b\u06cc \u06a9\u0644\u0627\u0645 \u062d\u0642 \u0622\u062f\u0645\u06cc\u0633";
	/**
	 * The level number given to each TextStyle matches the case value in styleAt that returns it.
	 */
	TextStyle baseStyle, h1Style, h2Style, h3Style, level4Style, level5Style, level6Style, level7Style, level8Style, level9Style, level10Style;
	
	/**
	 * Creates one style per level with enlarged heading text sizes and measures the bounds of each.
	 */
	public TextStyles(TextPaint paint, float lineSpacing) {	
		
		// All eleven styles get the same line spacing; only their paints and h1's left margin
		// differ.
		baseStyle = new TextStyle(0, lineSpacing);
		h1Style = new TextStyle(1, lineSpacing);
		h2Style = new TextStyle(2, lineSpacing);
		h3Style = new TextStyle(3, lineSpacing);
		level4Style = new TextStyle(4, lineSpacing);
		level5Style = new TextStyle(5, lineSpacing);
		level6Style = new TextStyle(6, lineSpacing);
		level7Style = new TextStyle(7, lineSpacing);
		level8Style = new TextStyle(8, lineSpacing);
		level9Style = new TextStyle(9, lineSpacing);
		level10Style= new TextStyle(10, lineSpacing);
		
		// The body style keeps the caller's own paint object rather than a copy, so any later
		// change to that paint also changes the body style.
		baseStyle.paint = paint;
		// The copies are made before any size is changed, so each heading paint takes its typeface
		// and other settings from the passed paint.
		level10Style.paint = new TextPaint(paint);
		level9Style.paint = new TextPaint(paint);
		level8Style.paint = new TextPaint(paint);
		level7Style.paint = new TextPaint(paint);
		level6Style.paint = new TextPaint(paint);
		level5Style.paint = new TextPaint(paint);
		level4Style.paint = new TextPaint(paint);
		h3Style.paint = new TextPaint(paint);
		h2Style.paint = new TextPaint(paint);
		h1Style.paint = new TextPaint(paint);

		
		// Heading sizes come from the paint's current size. For example, 20
		// gives 23 for levels 4 to 10, 24 for h3, 25 for h2 and 26 for h1.
		final float baseFontSize = paint.getTextSize(); 
		
		final int extra = 3;
		level10Style.paint.setTextSize(baseFontSize + extra);
		level9Style.paint.setTextSize(baseFontSize + extra);
		level8Style.paint.setTextSize(baseFontSize + extra);
		level7Style.paint.setTextSize(baseFontSize + extra);
		level6Style.paint.setTextSize(baseFontSize + extra);
		level5Style.paint.setTextSize(baseFontSize + extra);
		level4Style.paint.setTextSize(baseFontSize + extra);
		h3Style.paint.setTextSize(baseFontSize + 4);
		h2Style.paint.setTextSize(baseFontSize + 5);
		h1Style.paint.setTextSize(baseFontSize + 6);

		
		// Measuring must come after the sizes are set; measured earlier, every heading would get
		// the body size's bounds.
		measureBounds(h1Style);
		measureBounds(h2Style);
		measureBounds(h3Style);
		measureBounds(level4Style);
		measureBounds(level5Style);
		measureBounds(level6Style);
		measureBounds(level7Style);
		measureBounds(level8Style);
		measureBounds(level9Style);
		measureBounds(level10Style);
		measureBounds(baseStyle);
		
	
		// Only h1 gets a left margin here; the other levels keep whatever TextStyle starts with.
		h1Style.leftMargin = 30;		
	}

	
	/**
	 * getTextBounds gives the rectangle relative to the baseline, so top is normally negative
	 * (above the baseline) and bottom is zero or positive (descenders).
	 */
	private void measureBounds(TextStyle textStyle)
	{
		Rect tempRect = new Rect();
		textStyle.paint.getTextBounds(sampleText, 0, sampleText.length(), tempRect);
		textStyle.boundTop = tempRect.top;
		textStyle.boundBottom = tempRect.bottom;
	}
	
	
	/**
	 * Levels 0 to 9 map to their own style, while 10 and every other value, including negatives,
	 * fall to level10Style.
	 */
	final TextStyle styleAt(int style)
	{
		TextStyle ts;
		switch (style) {
		case 0 :ts = baseStyle;break;
		case 1 :ts = h1Style;break;
		case 2 :ts = h2Style;break;
		case 3 :ts = h3Style;break;
		case 4 :ts = level4Style;break;
		case 5 :ts = level5Style;break;
		case 6 :ts = level6Style;break;
		case 7 :ts = level7Style;break;
		case 8 :ts = level8Style;break;
		case 9 :ts = level9Style;break;
			
		default:
			ts = level10Style;
			break;
		}			
		return ts;
	}
}
