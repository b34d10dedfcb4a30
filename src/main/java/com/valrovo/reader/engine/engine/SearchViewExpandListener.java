/*
 * Ties the search action view to reader state. Expanding starts a background index build for the
 * book. Collapsing hides the search footer, clears the stored query and hit positions, and removes
 * query highlighting from the pager.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.valrovo.reader.R;

final class SearchViewExpandListener implements MenuItem.OnActionExpandListener {
	final ReaderActivity activity;

	SearchViewExpandListener(ReaderActivity parent) {
		activity = parent;
	}

	public final boolean onMenuItemActionCollapse(MenuItem item) {
		activity.findViewById(R.id.linearlayout_search_footer)
				.setVisibility(View.INVISIBLE);
		ReaderActivity.clearSearchQuery(activity);
		ReaderActivity.clearSearchPositions(activity);
		// An exception here, such as from a null adapter, is only printed, so collapse still
		// returns true.
		try {
			LinePagerAdapter adapter = (LinePagerAdapter) activity.pager
					.getAdapter();
			adapter.setHighlightQuery(null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	public final boolean onMenuItemActionExpand(MenuItem item) {
		new BackgroundIndexThread(this).start();
		
        return true;
	}
}
