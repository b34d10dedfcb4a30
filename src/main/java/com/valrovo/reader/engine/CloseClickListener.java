package com.valrovo.reader.engine;

import android.view.View;

/**
 * The close box hides the search box and its buttons.
 */
final class CloseClickListener implements View.OnClickListener {
	final SearchView searchView;

	CloseClickListener(SearchView searchView) {
		this.searchView = searchView;
	}

	public final void onClick(View view) {
		SearchView.setSearchBoxVisible(searchView, false);
	}
}
