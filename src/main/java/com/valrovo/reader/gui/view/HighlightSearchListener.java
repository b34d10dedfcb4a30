/*
 * Filters HighlightFragment's list as the user types. Each text change extends the fragment's
 * filter query with a LIKE match over four columns, runs it on the fragment's database and
 * installs a fresh SearchResultAdapter. Submitting adds nothing.
 */
package com.valrovo.reader.gui.view;

import android.database.Cursor;

import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.engine.text.TextNormalizer;

final class HighlightSearchListener implements
        SearchView.OnQueryTextListener {
    final HighlightFragment fragment;

    HighlightSearchListener(HighlightFragment owner) {
        fragment = owner;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        Cursor result;
        String query = fragment.buildQuery();

        // The leading "and" relies on buildQuery having added a where clause, which filters 0 to 2
        // do.
        query += " and ( a.description_title like ? or a.description_text like ? or b.title like ? or  a.note like ? )";
        text = TextNormalizer.normalize(text);
        // The normalized text is wrapped in wildcards for all four placeholders, so "abc" becomes
        // "%abc%" and matches anywhere in any of the columns.
        result = fragment.db.rawQuery(query, new String[]{"%" + text
                + "%", "%" + text + "%", "%" + text + "%", "%" + text + "%"});
        if (result != null)
            fragment.getActivity().startManagingCursor(result);
        fragment.listView.setAdapter(new SearchResultAdapter(fragment, fragment.getActivity(), result));
        fragment.listView.setOnItemClickListener(fragment);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {

        // Returning true marks the submit as handled.
        return true;
    }
}
