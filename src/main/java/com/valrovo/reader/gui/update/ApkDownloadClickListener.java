/*
 * Handles the confirm button of the app-update prompt by starting a DownloadTask for the app
 * package at a fixed address. Progress uses a formatted resource message, and ApkFileCallback
 * receives the finished file.
 */
package com.valrovo.reader.gui.update;

import android.content.DialogInterface;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;

final class ApkDownloadClickListener implements
		DialogInterface.OnClickListener {
	final VersionResultDialog parent;

	ApkDownloadClickListener(VersionResultDialog parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// parent.parent.parent walks from VersionResultDialog through VersionFetchThread to the
		// UpdateChecker that owns the activity.
		String message = TextHelper.format(this.parent.parent.parent.activity
				.getString(R.string.msg076),
				this.parent.parent.parent.activity);
		DownloadTask apkTask = new DownloadTask(message,
				this.parent.parent.parent.activity,
				"http://www.reader-app.example/files/reader.apk");
		apkTask.start(new ApkFileCallback(this));
	}
}
