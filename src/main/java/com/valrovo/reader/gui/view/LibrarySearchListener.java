/*
 * Runs a remote catalogue search only when the query is submitted, loading a topic-list search URL
 * that carries the text and the session id; typing alone does nothing.
 */
package com.valrovo.reader.gui.view;

import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.R;
import com.valrovo.user.UserSession;


final class LibrarySearchListener implements
        SearchView.OnQueryTextListener {
    final LibraryActivity activity;

    LibrarySearchListener(LibraryActivity owner) {
        activity = owner;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // The list title is the search heading string followed by the query text, and the final
        // true is passed on to loadList, where item taps pass false.
        activity.loadList("http://www.booklibrary.example/?r=bookrss/topiclist&search="
                        + text
                        + "&session="
                        + UserSession
                        .getInstance(activity.getApplicationContext())
                        .getSessionId(), activity.animation,
                activity.getString(R.string.msg069) + text, true);

        return true;
    }

}
