/*
 * Runs on the adapter's thread pool to load one cover. It reads the image file, decodes it with
 * the adapter's shared options and caches the drawable on the book. It then posts CoverSetRunnable
 * to the adapter's handler, so the view is changed on that handler's thread.
 */
package com.valrovo.reader.gui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.util.FileUtils;

import java.io.IOException;

// coverLoader
final class CoverLoaderTask implements Runnable {

	final BookGridAdapter adapter;
	private final BookEntry book;
	private final BookCoverView view;

	CoverLoaderTask(BookGridAdapter gridAdapter,
			BookEntry bookEntry, BookCoverView bookCoverView) {
		super();
		adapter = gridAdapter;
		book = bookEntry;
		view = bookCoverView;
	}

	@Override
	public final void run() {
		try {

			byte[] picBuf = FileUtils.readBytes(book.picPath);
			Bitmap cover = BitmapFactory
					.decodeByteArray(picBuf, 0, picBuf.length, adapter.decodeOptions);

			book.cover = new BitmapDrawable(cover);

			adapter.handler.post(new CoverSetRunnable(this, view, book));

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
