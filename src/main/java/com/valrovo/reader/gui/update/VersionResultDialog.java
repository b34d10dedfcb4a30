/*
 * Shows the result of the app-version check on the handler's thread. A newer remote version always
 * prompts to download, even for a silent check. Otherwise a non-silent check gets an up-to-date
 * notice.
 */
package com.valrovo.reader.gui.update;

import android.app.AlertDialog;

import com.valrovo.reader.R;

final class VersionResultDialog implements Runnable {
	final VersionFetchThread parent;
	private final int localVersion;
	private final int remoteVersion;

	VersionResultDialog(VersionFetchThread parent, int localVersion,
			int remoteVersion) {
		this.parent = parent;
		this.localVersion = localVersion;
		this.remoteVersion = remoteVersion;
	}

	@Override
	public final void run() {
		// Local 41 and remote 42 prompt; 42 against 42, or a newer local version, counts as up to
		// date.
		if (this.localVersion < this.remoteVersion) {
			new AlertDialog.Builder(this.parent.parent.activity)
					.setPositiveButton(android.R.string.ok,
							new ApkDownloadClickListener(this))
					.setNegativeButton(android.R.string.cancel, null)
					.setMessage(R.string.download_update).create().show();
		} else if (!this.parent.parent.silent) {
			new AlertDialog.Builder(this.parent.parent.activity)
					.setMessage(
							this.parent.parent.activity
									.getString(R.string.dont_need_update))
					.setPositiveButton(android.R.string.ok, null).create()
					.show();
		}
	}
}
