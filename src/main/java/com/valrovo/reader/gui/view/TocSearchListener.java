/*
 * Each query change builds a fresh TocSearchResultAdapter over the fragment's title list and
 * installs a click listener that returns the chosen header.
 */
package com.valrovo.reader.gui.view;

import android.text.TextUtils;
import android.view.View;

import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.engine.text.TextNormalizer;

import java.util.ArrayList;

/**
 * Live search over the contents titles. Any non-empty query hides the tree and lists the matching
 * headers; without a title list the tree stays.
 */
final class TocSearchListener
        implements SearchView.OnQueryTextListener {
    final TocTreeFragment fragment;

    TocSearchListener(TocTreeFragment tocTreeFragment) {
        this.fragment = tocTreeFragment;
    }

    public final boolean onQueryTextChange(String query) {
        if (!TextUtils.isEmpty(query) && this.fragment.titles != null) {
            this.fragment.listView.setVisibility(View.VISIBLE);
            this.fragment.treeView.setVisibility(View.INVISIBLE);
            // The query and each title are normalized the same way before comparing, while the
            // result node keeps the original title.
            query = TextNormalizer.normalize(query);

            TocSearchResultAdapter adapter = new TocSearchResultAdapter(this.fragment, this.fragment.getActivity());
            this.fragment.listView.setAdapter(adapter);

            int i = 0;
            for (String s: (ArrayList<String>) this.fragment.titles) {
                s = TextNormalizer.normalize(s);
                // After normalization a title matches if either text contains the other: query
                // "intro" matches title "introduction", and query "introduction one" matches title
                // "introduction". A title that normalizes to empty matches every query.
                if ((s.contains(query)) || (query.contains(s))) {
                    // i is the title's index, kept as position for ResultClickListener; the empty
                    // tag gives the node level 0.
                    TocNode node = new TocNode(fragment, (String) this.fragment.titles.get(i), i, "");
                    adapter.add(node);
                }
                i++;
            }
            this.fragment.listView.setOnItemClickListener(new ResultClickListener(fragment));
        }
        return true;
    }

    public final boolean onQueryTextSubmit(String query) {
        return true;
    }
}
