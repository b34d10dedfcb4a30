package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.search.SearchEngine;

/**
 * Runs one book's search off the UI thread; results reach the activity through SearchListener.
 */
final class SearchThread extends Thread {
    final SearchActivity2 activity;
    private final BookEntry book;

    SearchThread(SearchActivity2 activity, BookEntry book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public void run() {
        try {
            // The static counter is reset before the search so counts from an earlier search are
            // not carried over.
            SearchActivity2.resultCount = 0;
            this.activity.searchHelper = SearchEngine.create(this.book, this.activity);
            this.activity.searchHelper.search(SearchActivity2.lastQuery, new SearchListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            // A search that cannot run ends as one with no hits, so the progress bar is replaced.
            new SearchListener(this).onFinished();
        }
    }
}
