package com.valrovo.reader.store;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.valrovo.stub.StoreServer;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** Test helpers: the store stand-in, waiting for background work, toasts. */
public final class Net {
	public static void start() throws Exception {
		StoreServer.start();
	}

	/** Runs the main looper until the condition holds (network calls run on other threads). */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a new toast and returns its text. */
	public static String nextToast() throws Exception {
		final int before = ShadowToast.shownToastCount();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > before;
			}
		});
		return toast();
	}

	/** Builds the main screen, picks its menu items and returns the intents that they start. */
	public static android.content.Intent[] fromMenu(int... items) {
		com.valrovo.reader.gui.view.SlideActivity main = org.robolectric.Robolectric.setupActivity(com.valrovo.reader.gui.view.SlideActivity.class);
		android.content.Intent[] started = new android.content.Intent[items.length];
		for (int i = 0; i < items.length; i++) {
			main.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(main, 0, items[i], 0, 0, ""));
			started[i] = shadowOf(main).getNextStartedActivity();
		}
		return started;
	}

	public static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
