/*
 * Builds the search index for the activity's book off the UI thread, reaching the activity through
 * the expand listener; any failure is only printed.
 */
package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.search.SearchEngine;

final class BackgroundIndexThread extends Thread {
	final SearchViewExpandListener listener;

	BackgroundIndexThread(SearchViewExpandListener parent) {
		listener = parent;
	}

	public final void run() {
		try {
			SearchEngine.buildIndex(listener.activity.book, listener.activity.getApplicationContext());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
