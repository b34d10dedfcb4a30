/*
 * Fetches url on its own thread into the cache folder under the URL's last path segment, so
 * ".../app.apk" becomes cache/app.apk, then posts the outcome back to the thread that built the
 * task.
 */
package com.valrovo.reader.gui.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one update file into the cache folder while a progress dialog shows the message,
 * then hands the file to its callback on the main thread.
 */
final class DownloadTask extends Thread {
	private final String message;
	private final Context context;
	private final String url;
	/**
	 * Binds to the constructing thread's Looper, so the task has to be built on a thread that has
	 * one.
	 */
	private final Handler handler = new Handler();
	private FileCallback callback;
	private ProgressDialog dialog;

	DownloadTask(String message, Context context, String url) {
		this.message = message;
		this.context = context;
		this.url = url;
	}

	final void start(FileCallback callback) {
		// Stored before start(), so run sees it; the progress dialog only appears for an Activity
		// context.
		this.callback = callback;
		if (context instanceof Activity)
			dialog = ProgressDialog.show(context, null, message, true);
		start();
	}

	@Override
	public final void run() {
		File file = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
		try {
			InputStream in = new URL(url).openStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A null file means the dialog is still dismissed but the callback is never called.
			file = null;
		}
		final File result = file;
		handler.post(new Runnable() {
			public void run() {
				if (dialog != null)
					dialog.dismiss();
				if (result != null)
					callback.onFileReady(result);
			}
		});
	}
}
