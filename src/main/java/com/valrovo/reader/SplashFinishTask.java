/*
 * Runs on the splash handler after the delay. It finishes the splash activity and, only when isOut
 * is false, starts SlideActivity from the application context.
 */
package com.valrovo.reader;

import android.content.Intent;

import com.valrovo.reader.gui.view.SlideActivity;

final class SplashFinishTask implements Runnable {

	final SplashDelayThread thread;
	private final boolean isOut;

	SplashFinishTask(SplashDelayThread thread, boolean isOut) {
		this.thread = thread;
		this.isOut = isOut;
	}

	@Override
	public final void run() {
		thread.activity.finish();

		if (!isOut) {
			thread.activity.startActivity(new Intent(
					thread.activity.getApplicationContext(),
					SlideActivity.class));
		}
	}
}
