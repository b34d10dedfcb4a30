/*
 * Receives a loaded list of entries and posts a ListLoadedRunnable to the activity's handler,
 * carrying the list, title, history flag and animation. The list swap therefore runs on that
 * handler's thread, whichever thread calls onEntries.
 */
package com.valrovo.reader.gui.view;

import android.view.animation.Animation;

import com.valrovo.reader.gui.update.BookInfoListener;

import java.util.ArrayList;

final class ListLoadCallback implements BookInfoListener {
	@Override
	public final void onEntries(final ArrayList obj) {
		activity.handler.post(new ListLoadedRunnable(this, obj, title, fromHistory, anim));
	}
	
	final OfflineLibraryActivity activity;
	private final String title;
	private final boolean fromHistory;
	private final Animation anim;

	ListLoadCallback(final OfflineLibraryActivity argActivity, final String argTitle, final boolean argFromHistory,
			final Animation argAnim) {
		activity = argActivity;
		title = argTitle;
		fromHistory = argFromHistory;
		anim = argAnim;
	}

}
