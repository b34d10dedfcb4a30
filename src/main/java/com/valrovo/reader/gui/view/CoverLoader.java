/*
 * Downloads and decodes a cover on this thread, then posts an ImageDrawableSetter to BookInfo's
 * handler so that the view is only touched on that handler's thread.
 */
package com.valrovo.reader.gui.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Fetches a cover picture and sets it on the image view through BookInfo's handler. */
final class CoverLoader extends Thread {
	final BookInfo bookInfo;
	private final String url;
	private final ImageView imageView;

	CoverLoader(BookInfo bookInfo, String url, ImageView imageView) {
		this.bookInfo = bookInfo;
		this.url = url;
		this.imageView = imageView;
	}

	public final void run() {
		try {
			InputStream in = new URL(url).openStream();
			Drawable drawable = Drawable.createFromStream(in, "cover");
			in.close();
			bookInfo.handler.post(new ImageDrawableSetter(this, imageView, drawable));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
