/*
 * Answers the offline-catalogue version check with dialogs. An available update gets an OK/Cancel
 * prompt whose OK starts the download. No update gets a notice only when the check is not silent.
 */
package com.valrovo.reader.gui.update;

import android.app.AlertDialog;

import com.valrovo.reader.R;

final class UpdateResultHandler implements UpdateListener {
	final OfflineCatalogue parent;
	private final boolean silent;

	UpdateResultHandler(OfflineCatalogue parent, boolean silent) {
		this.parent = parent;
		this.silent = silent;
	}

	@Override
	public final void onNoUpdate() {
		if (!this.silent)
			new AlertDialog.Builder(this.parent.context).setPositiveButton(android.R.string.ok, null).setMessage(R.string.msg155).show();
	}

	@Override
	public final void onUpdateAvailable(String url) {
		DownloadClickListener listener = new DownloadClickListener(this, url);
		// Any exception while building or showing the prompt is printed and dropped, so no prompt
		// appears.
		try {
			new AlertDialog.Builder(this.parent.context).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, null).setMessage(R.string.msg136).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
