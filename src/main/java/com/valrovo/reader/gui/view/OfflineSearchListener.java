package com.valrovo.reader.gui.view;

import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.R;

final class OfflineSearchListener implements SearchView.OnQueryTextListener {
	/**
	 * Typing does nothing; a search runs only on submit.
	 */
	@Override
	public final boolean onQueryTextChange(final String newText) {
		return true;
	}

	@Override
	public final boolean onQueryTextSubmit(final String query) {
		// The title is msg069 plus the query, and fromHistory is true, so these results are never
		// pushed onto history.
		activity.loadList(query, activity.slideInRightAnimation, activity
				.getString(R.string.msg069) + query, true);
		return true;
	}

	final OfflineLibraryActivity activity;

	OfflineSearchListener(final OfflineLibraryActivity argActivity) {
		activity = argActivity;
	}

}
