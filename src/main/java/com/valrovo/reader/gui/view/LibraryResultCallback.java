/*
 * Receives catalogue entries and posts a ListUpdateTask to the library activity's handler, so the
 * list changes on that handler's thread. The title, history flag and animation given at
 * construction travel with the entries.
 */
package com.valrovo.reader.gui.view;

import android.view.animation.Animation;

import com.valrovo.reader.gui.update.BookInfoListener;

import java.util.ArrayList;

final class LibraryResultCallback implements BookInfoListener {

    private final String query;
    private final boolean addToHistory;
    private final Animation animation;
    final LibraryActivity activity;

    LibraryResultCallback(LibraryActivity owner, String query, boolean add, Animation animation) {
        activity = owner;
        this.query = query;
        this.addToHistory = add;
        this.animation = animation;
    }

    @Override
    public void onEntries(ArrayList newItems) {
        // newItems may be null; ListUpdateTask treats that as a failed load.
        activity.handler.post(new ListUpdateTask(this, newItems, query, addToHistory, animation));

    }

}
