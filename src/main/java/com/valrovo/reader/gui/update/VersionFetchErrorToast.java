/*
 * On the handler's thread, shows a long toast that the app-version check failed, using the
 * UpdateChecker's activity.
 */
package com.valrovo.reader.gui.update;

import android.widget.Toast;

import com.valrovo.reader.R;

final class VersionFetchErrorToast implements Runnable {
	final VersionFetchThread parent;

	VersionFetchErrorToast(VersionFetchThread parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		Toast.makeText(this.parent.parent.activity, R.string.msg078,
				Toast.LENGTH_LONG).show();
	}
}
