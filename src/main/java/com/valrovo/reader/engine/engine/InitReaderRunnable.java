/*
 * Completes book loading by running initReader, then gives the activity a new search panel and
 * page change listener bound to this runnable.
 */
package com.valrovo.reader.engine.engine;

final class InitReaderRunnable implements Runnable {
	final BookLoadTask owner;

	InitReaderRunnable(BookLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		boolean isFromSearchAllActivity = owner.activity.getIntent()
				.getBooleanExtra("isFromSearchAllActivity", false);
		// With page -1 and position 0 the table of contents opens first, except when launched from
		// search-all.
		if (owner.activity.book.page == -1 && owner.activity.book.pos == 0
				&& !isFromSearchAllActivity)
			owner.activity.showToc();
		ReaderActivity.initReader(owner.activity);
		owner.activity.searchPanel = new InitStateListener(this);
		owner.activity.pageChangeListener = new PageChangeListener(this);
	}
}
