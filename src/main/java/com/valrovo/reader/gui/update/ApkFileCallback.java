/*
 * Once the package download finishes, asks the system to open the file with the app-package MIME
 * type, which hands it to the installer, started from the activity reached through the listener
 * chain.
 */
package com.valrovo.reader.gui.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Hands the downloaded app package to the system installer. */
final class ApkFileCallback implements FileCallback {
	final ApkDownloadClickListener parent;

	ApkFileCallback(ApkDownloadClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onFileReady(File file) {
		Activity activity = parent.parent.parent.parent.activity;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
