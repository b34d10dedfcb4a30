/*
 * Moves to the next search hit: finds the current position in searchPositions, advances one entry
 * and loads the page span that holds it, with the query highlighted.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

final class NextSearchResultClickListener implements View.OnClickListener {
	final ReaderActivity activity;

	NextSearchResultClickListener(ReaderActivity parent) {
		activity = parent;
	}

	public final void onClick(View v) {
		if (activity.searchPositions != null) {
			for (int i = 0; i < activity.searchPositions.length; i++) {
				if (activity.searchPositions[i] == activity.searchPosition
						&& i <= activity.searchPositions.length - 2) {
					activity.searchPosition = activity.searchPositions[i + 1];
					for (int k = 0; k < activity.pageSpans.size(); k++) {
						PageRange pageRange = activity.pageSpans.get(k);
						if (pageRange.start <= activity.searchPosition
								&& pageRange.end > activity.searchPosition) {
							activity.loadPageWithQuery(k,
									activity.searchQuery,
									activity.searchPosition, pageRange.start);
							return;
						}
					}
					return;
				}
			}
		}
	}
}
