package com.valrovo.reader.gui.view;

import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.R;
import com.valrovo.user.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
        activity.loadList("http://www.booklibrary.example/?r=bookrss/topiclist&search="
                        + text
                        + "&session="
                        + UserSession
                        .getInstance(activity.getApplicationContext())
                        .getSessionId(), activity.animation,
                activity.getString(R.string.msg069) + text, true);

        return true;
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
