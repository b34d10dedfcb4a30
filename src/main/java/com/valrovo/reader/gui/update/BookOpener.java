/*
 * Opens a catalogue book. A book already in BookDatabase launches ReaderActivity directly.
 * Otherwise it is queued through DownloadManager, and with openBookWithCallback the finished file
 * is imported and a runnable follows. All three methods are static synchronized, so only one runs
 * at a time across the app.
 */
package com.valrovo.reader.gui.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.gui.settings.AppSettings;
import com.valrovo.reader.gui.view.DownloadNotifier;

import common.app.util.download.DownloadCallback;
import common.app.util.download.DownloadManager;
import common.app.util.download.DownloadResult;

import java.io.File;

public final class BookOpener {
	public static synchronized DownloadResult openBook(
			final Context context, final BookDetails bookDetails,
			DownloadCallback callback) {
		DownloadResult downloadResult;
		new Handler();
		BookDatabase db = BookDatabase.getInstance(context);
		// The lookup uses the book's id string; a hit returns null, and callers read that null as
		// the book being already available.
		BookEntry entry = db.getBookByNumber(bookDetails.id);
		if (entry != null) {
			// Already in the library: open it in the reader
			Intent i = new Intent(context, ReaderActivity.class);
			i.putExtra("bookid", entry.bookId);
			context.startActivity(i);
			// This return happens before any download is queued, so nothing reaches the callback.
			return null;
		}
		TextHelper.format(
				context.getString(R.string.downloading), context);
		DownloadManager manager = DownloadManager.getInstance(context,
				AppSettings.downloadsPath);
		// Integer.parseInt throws NumberFormatException on a non-numeric id; this method has no
		// catch for it.
		downloadResult = manager.download(Integer.parseInt(bookDetails.id),
				bookDetails.title, bookDetails.link, bookDetails.pictureUrl, callback,
				bookDetails.size);
		// Only a result with status 5 is started here; a result with any other status is returned
		// without a start call.
		if ((downloadResult != null) && (downloadResult.status == 5)) {
			manager.start(downloadResult.id, callback);
		}
		return downloadResult;
	}

	public synchronized static DownloadResult openBookWithCallback(
			final Context context, final BookDetails bookDetails,
			final Runnable runnable) {
		// The download reports to the notification and is installed when done; then the runnable runs
		DownloadResult result = openBook(context, bookDetails, new DownloadCallback() {
			public void onStarted(DownloadResult r) {
				DownloadNotifier.getInstance(context).update(r);
			}

			public void onFinished(DownloadResult r) {
				DownloadNotifier.getInstance(context).update(r);
				importFile(new File(r.filePath), context, runnable, null);
			}

			public void onStopped(DownloadResult r) {
				DownloadNotifier.getInstance(context).update(r);
			}
		});
		// A null result skips the download callbacks, so the runnable runs at once on the calling
		// thread.
		if (result == null)
			runnable.run();
		return result;
	}

	public synchronized static void importFile(File file, Context context,
			Runnable onSuccess, Runnable onFailure) {
		// The Handler binds to the calling thread's Looper, so onSuccess and onFailure run there;
		// a thread without a Looper makes this constructor throw.
		Handler h = new Handler();
		new FileImportThread(context, file, onSuccess, h, onFailure).start();
	}
}
