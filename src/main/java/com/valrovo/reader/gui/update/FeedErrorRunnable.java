/*
 * On the handler's thread, reports a failed feed load to the listener as a null list unless the
 * load was cancelled.
 */
package com.valrovo.reader.gui.update;

final class FeedErrorRunnable implements Runnable {
	final FeedDownloader parent;

	FeedErrorRunnable(FeedDownloader parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		if (!this.parent.cancelled)
			this.parent.listener.onEntries(null);
	}
}
