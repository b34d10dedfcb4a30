package com.valrovo.reader.engine.engine;

import android.content.Intent;

import com.actionbarsherlock.widget.SearchView;

/**
 * The reader's search box: a submitted query opens the book's result list, whose choice comes
 * back as request 111.
 */
final class SearchQueryListener implements SearchView.OnQueryTextListener {
	final ReaderActivity activity;

	SearchQueryListener(ReaderActivity parent) {
		activity = parent;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(activity, SearchActivity2.class);
		intent.putExtra("q", query);
		intent.putExtra("bookid", activity.book.bookId);
		activity.startActivityForResult(intent, 111);
		return true;
	}
}
