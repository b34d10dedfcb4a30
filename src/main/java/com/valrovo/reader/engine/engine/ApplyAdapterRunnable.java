/*
 * Runs on the UI thread after InitialLoadThread has built a first adapter. It installs the adapter
 * on the pager, swaps the loading view for the pager and refreshes page-dependent state. It then
 * either replays a search-all result through onActivityResult or jumps to a pending highlight
 * position stored on the activity.
 */
package com.valrovo.reader.engine.engine;

import android.app.Activity;
import android.view.View;

final class ApplyAdapterRunnable implements Runnable {
	private final LinePagerAdapter adapter;
	final InitialLoadThread loadThread;

	ApplyAdapterRunnable(InitialLoadThread parent, LinePagerAdapter a) {
		loadThread = parent;
		adapter = a;
	}

	public final void run() {
		loadThread.activity.pager.setAdapter(adapter);
		loadThread.activity.loadingView
				.setVisibility(View.INVISIBLE);
		loadThread.activity.pager
				.setVisibility(View.VISIBLE);
		loadThread.activity.updateAfterPageLoad();
		boolean isFromSearchAllActivity = loadThread.activity
				.getIntent().getBooleanExtra(
						"isFromSearchAllActivity", false);
		System.out.println("isFromSearchAllActivity: "
				+ isFromSearchAllActivity);
		// The launch intent is passed back with request code 111, so a search-all launch takes
		// precedence over any pending highlight.
		if (isFromSearchAllActivity)
			loadThread.activity
					.onActivityResult(111, Activity.RESULT_OK,
							loadThread.activity.getIntent());
		else if (loadThread.activity.highlightBlock != -1
				&& loadThread.activity.highlightStart != -1) {
			ReaderActivity.seekToBlock(loadThread.activity,
					loadThread.activity.highlightBlock,
					loadThread.activity.highlightStart);
			// Both markers go back to -1 so the jump happens once and later loads skip this
			// branch.
			loadThread.activity.highlightBlock = -1;
			loadThread.activity.highlightStart = -1;
		}
	}
}
