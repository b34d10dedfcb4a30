/*
 * Runs on the UI thread to add one batch of single-book hits to SearchActivity2's shared adapter,
 * add the batch size to the static resultCount and show the new total.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.search.SearchHit;

import java.util.ArrayList;
import java.util.Iterator;

final class SearchResultsUpdater implements Runnable {
    final SearchListener listener;
    private final ArrayList results;

    SearchResultsUpdater(SearchListener listener, ArrayList arrayList) {
        this.listener = listener;
        this.results = arrayList;
    }

    @Override
    public void run() {
        // SearchThread resets resultCount before searching, so the total covers this search only;
        // e.g. batches of 4 and 2 show 4 and then 6.
        SearchActivity2.resultCount = SearchActivity2.resultCount + this.results.size();
        Iterator it = this.results.iterator();
        while (it.hasNext()) {
            SearchHit hit = (SearchHit) it.next();
            SearchActivity2.adapter.add(hit);
        }
        this.listener.thread.activity.countView.setText(new StringBuilder().append(SearchActivity2.resultCount).toString());
        // The first batch swaps the progress bar for the list.
        if (this.listener.thread.activity.list.getVisibility() == View.GONE) {
            this.listener.thread.activity.list.setVisibility(View.VISIBLE);
            this.listener.thread.activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
        }
        SearchActivity2.adapter.notifyDataSetChanged();
    }
}
