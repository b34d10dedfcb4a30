package com.valrovo.reader.gui.view;

import android.widget.ImageView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookEntry;

// coverSet
final class PackageImageRunnable implements Runnable {

	private final BookEntry book;
	final PackageCoverLoaderTask task;
	private final ImageView CoverView;

	PackageImageRunnable(PackageCoverLoaderTask coverLoaderTask,
			ImageView moods, BookEntry bookEntry) {
		super();
		task = coverLoaderTask;
		CoverView = moods;
		book = bookEntry;
	}

	@Override
	public final void run() {
		// Runs on the UI thread. It sets the cached cover and the same background that getView
		// uses for already cached covers, unless the row now shows another book.
		if (CoverView.getTag() != book)
			return;
		CoverView.setImageDrawable(book.cover);
	     CoverView.setBackgroundResource(R.drawable.bookinfo_header_pic_background);
	}
}
