/*
 * Toggles selection mode with no touch event, only when the pager is not paging; posted on taps on
 * empty space.
 */
package com.valrovo.reader.engine.engine;

final class PagingCheckRunnable implements Runnable {
	final ReaderActivityCallback owner;

	PagingCheckRunnable(ReaderActivityCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.owner.pager.isPaging()) {
			ReaderActivity.toggleSelectionMode(owner.owner, null);
		}
	}
}
