/*
 * Handles a tap on the splash image by interrupting the delay thread, which then posts the finish
 * task at once. When isOut is set, it also finishes the activity immediately.
 */
package com.valrovo.reader;

import android.view.View;

final class SplashSkipListener implements View.OnClickListener {

	final SplashActivity activity;
	private final Thread thread;
	private final boolean isOut;

	SplashSkipListener(SplashActivity activity, Thread thread, boolean isOut) {
		this.activity = activity;
		this.thread = thread;
		this.isOut = isOut;
	}

	@Override
	public final void onClick(View v) {
		thread.interrupt();
		if (isOut)
			activity.finish();
	}
}
