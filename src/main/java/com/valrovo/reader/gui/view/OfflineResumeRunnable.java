/*
 * Calls the activity's onResume directly, reaching the activity through the posting
 * RefreshPostRunnable, its click listener and that listener's adapter.
 */
package com.valrovo.reader.gui.view;

final class OfflineResumeRunnable implements Runnable {
	@Override
	public final void run() {
		outer.outer.adapter.activity.onResume();
	}
	
	final RefreshPostRunnable outer;

	OfflineResumeRunnable(final RefreshPostRunnable argOuter) {
		outer = argOuter;
	}

}
