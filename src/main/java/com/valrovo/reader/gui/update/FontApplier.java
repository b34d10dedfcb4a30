/*
 * Sets a font from the app's assets on a TextView or Button and turns on anti-aliased, subpixel
 * text. Each call builds a new Typeface from the named asset file.
 */
package com.valrovo.reader.gui.update;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class FontApplier {
	public final static void applyFont(View view, String fontName,
			Context context) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTypeface(Typeface.createFromAsset(context.getAssets(),
					fontName));
			// setFlags replaces the paint's whole flag set, so any other flags it had are cleared.
			tv.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		}
		// Button extends TextView, so a Button matches both checks and gets the font applied
		// twice.
		if (view instanceof Button) {
			Button tv = (Button) view;
			tv.setTypeface(Typeface.createFromAsset(context.getAssets(),
					fontName));
			tv.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		}
	}
}
