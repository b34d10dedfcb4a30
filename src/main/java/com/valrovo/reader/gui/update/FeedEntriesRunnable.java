package com.valrovo.reader.gui.update;

import java.util.ArrayList;

final class FeedEntriesRunnable implements Runnable {
	final FeedDownloader parent;
	private final ArrayList entries;

	FeedEntriesRunnable(FeedDownloader parent, ArrayList entries) {
		this.parent = parent;
		this.entries = entries;
	}

	@Override
	public final void run() {
		// a load cancelled after it was read delivers nothing
		if (!this.parent.cancelled)
			this.parent.listener.onEntries(this.entries);
	}
}
