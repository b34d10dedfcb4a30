/*
 * Reloads all installed books from BookDatabase into the activity and refreshes the list so rows
 * can show installed icons. If this throws, the exception is printed and installedBooks stays as
 * it was.
 */
package com.valrovo.reader.gui.view;

import com.valrovo.reader.engine.data.BookDatabase;

final class RefreshRunnable implements Runnable {
	@Override
	public final void run() {
		try {
			activity.installedBooks = BookDatabase.getInstance(
					activity.getApplicationContext()).getAllBooks();
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final OfflineLibraryActivity activity;

	RefreshRunnable(final OfflineLibraryActivity argActivity) {
		activity = argActivity;
	}
}
