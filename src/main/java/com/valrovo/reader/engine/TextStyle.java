/*
 * Measurements and paint for one text style. boundTop and boundBottom give the row height,
 * lineSpacing scales the advance between rows in PageList and TextPaginator, and styleId above 0
 * is treated as a heading when pages are split.
 */
package com.valrovo.reader.engine;

import android.graphics.Color;
import android.text.TextPaint;

public final class TextStyle {
	public int boundTop;
	public int boundBottom;
	public TextPaint paint;
	public int leftMargin =0;
	public int rightMargin =0;
	public float lineSpacing =1.5f;
	public int extraSpacing =0;
	public int styleId;

	public TextStyle(int styleId, float lineSpacing) {
		this.lineSpacing=lineSpacing;
		this.styleId = styleId;
	}

	/**
	 * Style ids 1 to 9 get fixed colors whatever the argument, and the given color applies only to
	 * other ids such as 0. paint must be set before this is called.
	 */
	public final void applyTextColor(int color) {
		switch (styleId) {
			case 1:

				paint.setColor(Color.parseColor("#000000"));
				break;
			case 2:

				paint.setColor(Color.parseColor("#ff8000"));
				break;
			case 3:
				paint.setColor(Color.parseColor("#004040"));

				break;
			case 4:
				paint.setColor(Color.parseColor("#ff0080"));
				break;
			case 5:
				paint.setColor(Color.parseColor("#0008c0"));
				break;
			case 6:
				paint.setColor(Color.parseColor("#800040"));
				break;
			case 7:
				paint.setColor(Color.parseColor("red"));
				break;
			case 8:
				paint.setColor(Color.parseColor("#004080"));
				break;
			case 9:
				paint.setColor(Color.parseColor("gray"));
				break;

			default:
				paint.setColor(color);
				break;
		}
	}

	/**
	 * Covers only the bounds and line spacing, not the paint, margins or styleId.
	 */
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[Style] boundTop: ");
		sb.append(boundTop);
		sb.append(" boundBotom: ");
		sb.append(boundBottom);
		sb.append(" lineSpace: ");
		sb.append(lineSpacing);
		return sb.toString();
	}
}
