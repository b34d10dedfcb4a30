/*
 * Passed to BookOpener.importFile as the first of two runnables. It sets the item's status to a
 * fixed message and refreshes the activity's list when an adapter exists.
 */
package com.valrovo.reader.gui.view;

import com.valrovo.reader.gui.update.BookDetails;

final class ReadingStatusRunnable implements Runnable {
	@Override
	public final void run() {
		item.status = "مطالعه"; //$NON-NLS-1$
		if (parent.activity.adapter != null) {
			parent.activity.adapter.notifyDataSetChanged();
		}
	}
	
	final DownloadStatusListener parent;
	private final BookDetails item;

	ReadingStatusRunnable(final DownloadStatusListener argParent, final BookDetails argItem) {
		parent = argParent;
		item = argItem;
	}

}
