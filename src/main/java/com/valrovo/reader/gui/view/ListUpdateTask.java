/*
 * Applies a loaded page of entries on the activity's handler thread. Null items mean the load
 * failed: a toast appears and both progress indicators are hidden. Otherwise the current adapter
 * goes onto the history stack unless it is a root list, a new PackageListAdapter takes its place,
 * the progress indicators hide, the list animates in and the action bar shows the shaped title.
 */
package com.valrovo.reader.gui.view;

import android.view.animation.Animation;
import android.widget.Toast;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;

import java.util.ArrayList;

final class ListUpdateTask implements Runnable {
    final LibraryResultCallback callback;
    private final ArrayList items;
    private final String title;
    private final boolean addToHistory;
    private final Animation animation;

    ListUpdateTask(LibraryResultCallback owner, ArrayList newItems, String text, boolean add, Animation animation) {
        callback = owner;
        this.items = newItems;
        this.title = text;
        this.addToHistory = add;
        this.animation = animation;
    }

    @Override
    public void run() {
        if (items == null) {
            Toast.makeText(callback.activity.getApplicationContext(), R.string.msg081, Toast.LENGTH_LONG).show();
            callback.activity.setSupportProgressBarIndeterminateVisibility(false);
            LibraryActivity.hideProgress(callback.activity);
        } else {
            // Adapters flagged as root lists are never pushed, so the history stack holds only
            // non-root lists.
            if (callback.activity.adapter != null && !callback.activity.adapter.rootList) {
                callback.activity.history.push(callback.activity.adapter);
            }


            // The addToHistory flag becomes the new adapter's rootList, and the title becomes its
            // query.
            callback.activity.adapter = new PackageListAdapter(callback.activity, callback.activity.getApplicationContext(),
                    items, title, addToHistory);
            callback.activity.listView.setAdapter(callback.activity.adapter);

            callback.activity.adapter.notifyDataSetChanged();
            callback.activity.setSupportProgressBarIndeterminateVisibility(false);
            LibraryActivity.hideProgress(callback.activity);
            callback.activity.listView.startAnimation(animation);
            callback.activity.getSupportActionBar().setTitle(
                    TextHelper.shape(title, callback.activity.getApplicationContext()));
        }
    }
}
