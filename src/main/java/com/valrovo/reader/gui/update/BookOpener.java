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

import lib.download.core.manager.DownloadCallback;
import lib.download.core.manager.DownloadManager;
import lib.download.core.manager.DownloadResult;

import java.io.File;

public final class BookOpener {
	public static synchronized DownloadResult openBook(
			final Context context, final BookDetails bookDetails,
			DownloadCallback callback) {
		DownloadResult downloadResult;
		new Handler();
		BookDatabase db = BookDatabase.getInstance(context);
		BookEntry entry = db.getBookByNumber(bookDetails.id);
		if (entry != null) {
			// Already in the library: open it in the reader
			Intent i = new Intent(context, ReaderActivity.class);
			i.putExtra("bookid", entry.bookId);
			context.startActivity(i);
			return null;
		}
		TextHelper.format(
				context.getString(R.string.downloading), context);
		DownloadManager manager = DownloadManager.getInstance(context,
				AppSettings.baseUrl);
		downloadResult = manager.download(Integer.parseInt(bookDetails.id),
				bookDetails.title, bookDetails.downloadUrl, bookDetails.imageUrl, callback,
				bookDetails.fileSize);
		if ((downloadResult != null) && (downloadResult.status == 5)) {
			manager.resume(downloadResult.id, callback);
		}
		return downloadResult;
	}

	public synchronized static DownloadResult openBookWithCallback(
			final Context context, final BookDetails bookDetails,
			final Runnable runnable) {
		return openBookWithCallback(context, bookDetails, runnable);
	}

	public synchronized static void importFile(File file, Context context,
			Runnable onSuccess, Runnable onFailure) {
		Handler h = new Handler();
		new FileImportThread(context, file, onSuccess, h, onFailure).start();
	}
}
