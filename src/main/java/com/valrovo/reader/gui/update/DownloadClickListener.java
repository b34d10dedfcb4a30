/*
 * Confirm button of the offline-catalogue update prompt. It downloads the address given by
 * UpdateResultHandler, and DownloadedFileCallback installs the file it gets.
 */
package com.valrovo.reader.gui.update;

import android.content.DialogInterface;

import com.valrovo.reader.R;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	final UpdateResultHandler parent;
	private final String url;

	DownloadClickListener(UpdateResultHandler parent, String url) {
		this.parent = parent;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// parent.parent is the OfflineCatalogue; its context supplies both the progress message
		// and the task's context.
		DownloadTask updateTask = new DownloadTask(this.parent.parent.context.getString(R.string.msg137), this.parent.parent.context, this.url);
		updateTask.start(new DownloadedFileCallback(this));
	}
}
