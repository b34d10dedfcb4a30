/*
 * Imports one book file through BookImporter on its own thread. It then posts onSuccess or
 * onFailure to the given handler, and a null runnable is simply not posted.
 */
package com.valrovo.reader.gui.update;

import android.content.Context;
import android.os.Handler;

import com.valrovo.reader.engine.BookImporter;

import java.io.File;

final class FileImportThread extends Thread {
	private final Context context;
	private final File file;
	private final Runnable onSuccess;
	private final Handler handler;
	private final Runnable onFailure;

	FileImportThread(Context context, File file, Runnable onSuccess,
			Handler handler, Runnable onFailure) {
		this.context = context;
		this.file = file;
		this.onSuccess = onSuccess;
		this.handler = handler;
		this.onFailure = onFailure;
	}

	@Override
	public final void run() {

		try {
			BookImporter
					.getInstance(this.context)
					.importFromPath(this.file.getAbsolutePath());

			// Reached only if importFromPath returned without throwing.
			if (this.onSuccess != null)
				this.handler.post(this.onSuccess);
		} catch (Exception e) {
			if (this.onFailure != null)
				this.handler.post(this.onFailure);
			e.printStackTrace();
		}
	}
}
