/*
 * When run, posts an OfflineResumeRunnable to the activity's handler, so the onResume call happens
 * later on that handler's thread.
 */
package com.valrovo.reader.gui.view;

final class RefreshPostRunnable implements Runnable {
	@Override
	public final void run() {
		outer.adapter.activity.handler.post(new OfflineResumeRunnable(this));
	}

	final OfflineDownloadClickListener outer;

	RefreshPostRunnable(final OfflineDownloadClickListener argOuter) {
		outer = argOuter;
	}

}
