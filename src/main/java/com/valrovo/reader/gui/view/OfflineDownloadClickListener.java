/*
 * Handles a tap on a row's download icon. It builds a status listener for the item through the
 * activity and calls BookOpener.openBook. Any returned DownloadResult goes into the activity's
 * downloads list, so a later list load can rebind its callback to the new row.
 */
package com.valrovo.reader.gui.view;

import android.view.View;

import common.app.util.download.DownloadCallback;
import common.app.util.download.DownloadResult;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.reader.gui.update.BookOpener;

final class OfflineDownloadClickListener implements View.OnClickListener {
	@Override
	public final void onClick(final View v) {
		if (item != null) {
			final DownloadCallback callback = adapter.activity
					.createDownloadListener(item, adapter.activity.notifier);
			new RefreshPostRunnable(this);
			final DownloadResult result = BookOpener.openBook(
					adapter.activity, item, callback);
			if (result != null) {
				adapter.activity.downloads.add(result);
			}
		}
	}

	final BookListAdapter adapter;
	private final BookDetails item;

	OfflineDownloadClickListener(final BookListAdapter argAdapter,
			final BookDetails argItem) {
		adapter = argAdapter;
		item = argItem;
	}

}
