/*
 * Holds what one app-update check needs and starts VersionFetchThread. That thread reads the
 * activity, the silent flag and the handler to post its result.
 */
package com.valrovo.reader.gui.update;

import android.app.Activity;
import android.os.Handler;

public final class UpdateChecker {
	/**
	 * Created with the checker, so results and error toasts run on the thread that constructed it.
	 */
	Handler handler = new Handler();
	Activity activity;
	boolean silent;

	public UpdateChecker(Activity activity, boolean silent) {
		this.activity = activity;
		this.silent = silent;
	}

	public final void checkForUpdate() {
		new VersionFetchThread(this).start();
	}
}
