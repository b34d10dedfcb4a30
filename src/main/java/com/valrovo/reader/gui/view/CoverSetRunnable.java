/*
 * Runs on the adapter's handler thread after a cover is decoded and sets the cached cover and the
 * shadow background on the view, the same pair that getView applies when the cover is already
 * cached.
 */
package com.valrovo.reader.gui.view;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookEntry;

// coverSet
final class CoverSetRunnable implements Runnable {

	private final BookEntry book;
	final CoverLoaderTask task;
	private final BookCoverView view;

	CoverSetRunnable(CoverLoaderTask coverLoaderTask,
			BookCoverView bookCoverView, BookEntry bookEntry) {
		super();
		task = coverLoaderTask;
		view = bookCoverView;
		book = bookEntry;
	}

	@Override
	public final void run() {
		view.setImageDrawable(book.cover);
		view.setBackgroundDrawable(task.adapter.owner.getActivity()
				.getResources().getDrawable(R.drawable.book_shadow_new));
	}
}
