/*
 * Runs on the UI thread to install an adapter rebuilt for an already open pager, keeping the
 * reader at the same relative position in the new page count.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

final class ApplyScaledAdapterRunnable implements Runnable {
	private final LinePagerAdapter adapter;

	private final int first;
	final InitialLoadThread loadThread;
	private final int second;

	ApplyScaledAdapterRunnable(InitialLoadThread parent, LinePagerAdapter a,
			int i, int j) {
		loadThread = parent;
		adapter = a;
		first = i;
		second = j;
	}

	public final void run() {
		loadThread.activity.pager.setAdapter(adapter);
		loadThread.activity.loadingView
				.setVisibility(View.INVISIBLE);
		loadThread.activity.updateAfterPageLoad();
		loadThread.activity.pager
				.setVisibility(View.VISIBLE);
		int x = adapter.getRealCount();
		// The old page is scaled by new count over old count: page 5 of 20 with 40 new pages gives
		// round(200 / 20) = 10.
		float newPage = Math.round((float) (x * first) / second);

		adapter.setPageInternal((int) newPage);
	}
}
