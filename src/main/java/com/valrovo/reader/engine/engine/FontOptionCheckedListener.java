/*
 * Maps each reader text-option checkbox to a flag on the activity, then re-renders the page if
 * content has already loaded. Before loading, the flag is only stored, and InitialLoadThread reads
 * it into the next ReaderRenderOptions.
 */
package com.valrovo.reader.engine.engine;

import android.widget.CompoundButton;

import com.valrovo.reader.R;

final class FontOptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ReaderActivity activity;

	FontOptionCheckedListener(ReaderActivity parent) {
		activity = parent;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Ids not listed here are ignored.
		switch (buttonView.getId()) {
		case R.id.reader_font_justify:
			activity.justify = isChecked;
			if (activity.contentLoaded)
				activity.reloadPage();
			break;
		case R.id.reader_font_rtl:
			activity.rtl = isChecked;
			if (activity.contentLoaded)
				activity.reloadPage();
			break;
		case R.id.reader_font_remove_erab:
			activity.removeErab = isChecked;
			if (activity.contentLoaded)
				activity.reloadPage();
			break;
		case R.id.reader_font_color_erab:
			// The color option sets separateCharChecked, which ReaderRenderOptions receives as its
			// second argument.
			activity.separateCharChecked = isChecked;
			if (activity.contentLoaded)
				activity.reloadPage();
			break;
		}
	}
}
