/*
 * Passes a downloaded file, with the OfflineCatalogue reached through DownloadClickListener and
 * UpdateResultHandler, to OfflineCatalogue.installUpdate.
 */
package com.valrovo.reader.gui.update;

import java.io.File;

final class DownloadedFileCallback implements FileCallback {
	final DownloadClickListener parent;

	DownloadedFileCallback(DownloadClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onFileReady(File file) {
		OfflineCatalogue.installUpdate(this.parent.parent.parent, file);
	}
}
