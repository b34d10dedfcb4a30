package com.valrovo.reader.engine;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key; like the view's other buttons it reads searchListener, whose type
 * declares no method to call. It consumes the key.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final SearchView searchView;

	SearchEditorActionListener(SearchView searchView) {
		this.searchView = searchView;
	}

	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_SEARCH)
			return false;
		if (searchView.searchListener != null) {
			SearchCallback callback = searchView.searchListener;
		}
		return true;
	}
}
