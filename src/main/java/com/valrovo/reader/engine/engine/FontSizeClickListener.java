/*
 * Changes font size, margin or line spacing in fixed steps from the reader's layout buttons, and
 * always re-renders the page, whether or not content has loaded.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

import com.valrovo.reader.R;

final class FontSizeClickListener implements View.OnClickListener {
	final ReaderActivity activity;

	FontSizeClickListener(ReaderActivity parent) {
		activity = parent;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.reader_font_size_plus:
			// Font size has no bound here; only margin and line spacing are clamped.
			activity.fontSize += 5;
			activity.reloadPage();
			break;
		case R.id.reader_font_size_minus:
			activity.fontSize -= 5;
			activity.reloadPage();
			break;
		case R.id.reader_font_margin_plus:
			activity.padding += 10;
			activity.reloadPage();
			break;
		case R.id.reader_font_margin_minus:
			activity.padding -= 10;
			// Margin floor is 10: from 15, minus 10 gives 5, which is raised to 10.
			if (activity.padding < 10)
				activity.padding = 10;
			activity.reloadPage();
			break;
		case R.id.reader_font_linespace_plus:
			activity.lineSpacing += 0.1f;
			activity.reloadPage();
			break;
		case R.id.reader_font_linespace_minus:
			activity.lineSpacing -= 0.1f;
			// Floor is 0.8; float steps of 0.1 may miss it slightly, and the clamp catches values
			// such as 0.79999.
			if (activity.lineSpacing < 0.8f)
				activity.lineSpacing = 0.8f;
			activity.reloadPage();
			break;
		}
	}
}
