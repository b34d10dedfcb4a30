/*
 * On the handler's thread, shows a long toast that the offline-catalogue check failed, using the
 * OfflineCatalogue's context.
 */
package com.valrovo.reader.gui.update;

import android.widget.Toast;

import com.valrovo.reader.R;

final class VersionErrorToast implements Runnable {
	final VersionCheckThread parent;

	VersionErrorToast(VersionCheckThread parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		Toast.makeText(this.parent.parent.context, R.string.msg156, Toast.LENGTH_LONG).show();
	}
}
