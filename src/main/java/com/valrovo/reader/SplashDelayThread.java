/*
 * Sleeps seven seconds and then posts SplashFinishTask to the activity's handler. An interrupt
 * from a tap ends the sleep early, and the task is posted at once.
 */
package com.valrovo.reader;

final class SplashDelayThread extends Thread {

	final SplashActivity activity;
	private final boolean isOut;

	SplashDelayThread(SplashActivity activity, boolean isOut) {
		this.activity = activity;
		this.isOut = isOut;
	}

	@Override
	public final void run() {
		try {
			sleep(7000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.handler.post(new SplashFinishTask(this, isOut));
	}
}
