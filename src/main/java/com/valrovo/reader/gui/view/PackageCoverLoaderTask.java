/*
 * Runs on the thread pool of InstalledBookListAdapter to load one cover. It reads the image file,
 * decodes it with the options built in getView and caches the drawable on the book. It then posts
 * PackageImageRunnable to the adapter's handler, which sets the image only if the view's tag is
 * still this book. On an IOException nothing is posted, and this task sets no cover.
 */
package com.valrovo.reader.gui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.util.FileUtils;

import java.io.IOException;

final class PackageCoverLoaderTask implements Runnable {

	final InstalledBookListAdapter adapter;
	private final BookEntry book;
	private final BitmapFactory.Options options;
	private final ImageView coverView;

	PackageCoverLoaderTask(InstalledBookListAdapter listAdapter,
			BookEntry bookEntry, BitmapFactory.Options decodeOptions,
			ImageView imageView) {
		super();
		adapter = listAdapter;
		book = bookEntry;
		options = decodeOptions;
		coverView = imageView;
	}

	@Override
	public final void run() {
		try {

			byte[] picBuf = FileUtils.readBytes(book.picPath);
			Bitmap cover = BitmapFactory
					.decodeByteArray(picBuf, 0, picBuf.length, options);

			book.cover = new BitmapDrawable(cover);

			adapter.handler.post(new PackageImageRunnable(this, coverView, book));

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
