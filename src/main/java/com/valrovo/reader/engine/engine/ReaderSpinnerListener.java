/*
 * Applies a choice from one of the reader's settings spinners: font, erab color, theme or
 * orientation. Each stores the chosen index on the activity; the first three apply it at once and
 * re-render the page once content has loaded.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;
import android.widget.AdapterView;

import com.valrovo.reader.R;

final class ReaderSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ReaderActivity activity;

	ReaderSpinnerListener(ReaderActivity parent) {
		activity = parent;
	}

	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.reader_font_name_spinner: {
			activity.fontIndex = position;
			activity.applyFont();
			if (activity.contentLoaded)
				activity.reloadPage();
			break;
		}
		case R.id.reader_erab_color_spinner: {
			activity.erabColorIndex = position;
			ReaderActivity.updateErabColor(activity);
			if (activity.contentLoaded)
				activity.reloadPage();
			break;
		}
		case R.id.reader_light_spinner_theme: {
			activity.themeIndex = position;
			activity.applyTheme();
			if (activity.contentLoaded)
				activity.reloadPage();
			break;
		}
		case R.id.reader_light_spinner_oriantation: {
			// The orientation index is stored immediately, but applyOrientation runs only after
			// content has loaded, and no page reload follows.
			activity.orientationIndex = position;
			if (activity.contentLoaded)
				activity.applyOrientation();
			break;
		}
		default:
			break;
		}
	}

	public final void onNothingSelected(AdapterView adapterview) {
	}
}
