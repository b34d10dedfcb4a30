package com.valrovo.reader.gui.view;

import android.widget.ImageView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookEntry;

final class PackageImageRunnable implements Runnable {

	private final BookEntry book;
	final PackageCoverLoaderTask task;
	private final ImageView coverView;

	PackageImageRunnable(PackageCoverLoaderTask coverLoaderTask,
			ImageView imageView, BookEntry bookEntry) {
		super();
		task = coverLoaderTask;
		coverView = imageView;
		book = bookEntry;
	}

	@Override
	public final void run() {
		// Runs on the UI thread. It sets the cached cover and the same background that getView
		// uses for already cached covers, unless the row now shows another book.
		if (coverView.getTag() != book)
			return;
		coverView.setImageDrawable(book.cover);
	     coverView.setBackgroundResource(R.drawable.bookinfo_header_pic_background);
	}
}
