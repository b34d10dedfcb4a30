package com.valrovo.reader.gui.common;

import android.os.Handler;

import com.valrovo.reader.gui.settings.AppSettings;
import com.valrovo.reader.gui.update.UpdateChecker;
import com.valrovo.reader.gui.view.SlideActivity;

/**
 * The start-up work of the main screen, built once by its StartupThread: it runs on the handler's
 * thread, loads the saved settings and starts the silent update check.
 */
public final class StartupTask implements Runnable {

	final SlideActivity activity;

	public StartupTask(SlideActivity activity, Handler handler) {
		this.activity = activity;
		handler.post(this);
	}

	@Override
	public final void run() {
		AppSettings.loadSettings(activity);
		new UpdateChecker(activity, true).checkForUpdate();
	}
}
