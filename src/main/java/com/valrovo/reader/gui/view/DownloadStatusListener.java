/*
 * Ties one download to one BookDetails row. Each download event sets the item's status text,
 * refreshes the activity's adapter if there is one, and passes the result to the shared notifier.
 * When the download finishes, the file at result.filePath is handed to BookOpener.importFile with
 * two runnables, and each of them sets a later status.
 */
package com.valrovo.reader.gui.view;

import java.io.File;

import common.app.util.download.DownloadCallback;
import common.app.util.download.DownloadResult;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.reader.gui.update.BookOpener;

final class DownloadStatusListener implements DownloadCallback {
	private final BookDetails item;
	private final DownloadNotifier notifier;

	@Override
	public final void onStarted(final DownloadResult result) {
		item.status = "در حال دریافت"; //$NON-NLS-1$
		// Skips the refresh while the activity has no list adapter.
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
		notifier.update(result);
	}

	@Override
	public final void onFinished(final DownloadResult result) {
		// The notifier gets the final progress before the import is started.
		notifier.update(result);
		item.status = "در حال نصب"; //$NON-NLS-1$
		
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
		BookOpener.importFile(new File(result.filePath),
				activity.getApplicationContext(),
				new ReadingStatusRunnable(this, item),
				new InstallFailedRunnable(this, item));
	}

	@Override
	public final void onStopped(final DownloadResult result) {
		item.status = "خطا در دریافت";
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
		notifier.update(result);
	}
	
	final OfflineLibraryActivity activity;

	DownloadStatusListener(final OfflineLibraryActivity argActivity, final BookDetails argItem,
			final DownloadNotifier argNotifier) {
		activity = argActivity;
		item = argItem;
		notifier = argNotifier;
	}

}
