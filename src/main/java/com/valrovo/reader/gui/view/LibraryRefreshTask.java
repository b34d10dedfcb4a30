/*
 * Reloads every local book into the library activity's books field and redraws its adapter, so
 * rows can mark entries already installed; any exception is printed and swallowed.
 */
package com.valrovo.reader.gui.view;

import com.valrovo.reader.engine.data.BookDatabase;

final class LibraryRefreshTask implements Runnable {
    final LibraryActivity activity;

    LibraryRefreshTask(LibraryActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        try {
            activity.books = BookDatabase.getInstance(activity.getApplicationContext()).getAllBooks();
            // The adapter is null until the first list has loaded.
            if (activity.adapter != null) activity.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
