/*
 * Handles taps in the online library list according to the entry type. "BookList" entries open
 * BookInfo with the session-tagged link, whether the book's number is already in the local
 * database, and the entry itself. "TopicList" entries, and any other entry that has a link, load
 * that link as a new list titled with the entry's title. Every remote link gets "&session=" and
 * the current session id appended.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.user.UserSession;

final class LibraryItemClickListener implements AdapterView.OnItemClickListener {
    final LibraryActivity activity;

    LibraryItemClickListener(LibraryActivity owner) {
        activity = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.listView.getAdapter().getItem(position) != null) {

            final BookDetails item = (BookDetails) activity.listView.getAdapter().getItem(position);
            // String.valueOf turns a null type into "null", so entries without a type go to the
            // else branch, where the equals calls on string literals also cope with null.
            if ("BookList".equals(new StringBuilder(String.valueOf(item.type)).toString())) {

                String link = new StringBuilder(String.valueOf(item.link)).append("&session=")
                        .append(UserSession.getInstance(activity.getApplicationContext()).getSessionId()).toString();

                boolean isInstaled = false;

                if (link != null) {

                    // Installed means a local book exists with this entry's id as its book number;
                    // BookInfo receives the flag.
                    isInstaled = BookDatabase.getInstance(activity.getApplicationContext())
                            .getBookByNumber(item.id) != null;


                    final Intent i = new Intent(activity.getApplicationContext(), BookInfo.class);
                    i.putExtra("link", link);
                    i.putExtra("isInstaled", isInstaled);
                    i.putExtra("isItem", true);
                    i.putExtra("obj", item);
                    activity.startActivity(i);
                }
            } else {
                if ("TopicList".equals(item.type)) {
                    String url = new StringBuilder(String.valueOf(item.link)).append("&session=")
                            .append(UserSession.getInstance(activity.getApplicationContext()).getSessionId()).toString();

                    // Runs of whitespace, newlines included, collapse to single spaces: "A  B\nC"
                    // becomes "A B C".
                    String newTitle = item.title.replaceAll("\\s+", " ");
                    activity.loadList(url, activity.animation, newTitle, false);
                } else {
                    // Entries of other types without a link do nothing when tapped.
                    if (item.link != null) {
                        String url = new StringBuilder(String.valueOf(item.link)).append("&session=")
                                .append(UserSession.getInstance(activity.getApplicationContext()).getSessionId()).toString();

                        String newTitle = item.title.replaceAll("\\s+", " ");

                        activity.loadList(url, activity.animation, newTitle, false);

                    }
                }
            }
        }

    }

}
