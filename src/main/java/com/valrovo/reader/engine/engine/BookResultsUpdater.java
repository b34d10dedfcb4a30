/*
 * Runs on the UI thread, posted by BookSearchListener, to append one batch of a book's hits to the
 * shared WordSearchAdapter. It adds the batch size to the static resultCount and shows the new
 * total in the count view.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.search.SearchHit;

import java.util.ArrayList;
import java.util.Iterator;

final class BookResultsUpdater implements Runnable {
    final BookSearchListener listener;
    private final ArrayList results;

    BookResultsUpdater(BookSearchListener bookSearchListener, ArrayList arrayList) {
        this.listener = bookSearchListener;
        this.results = arrayList;
    }

    @Override
    public void run() {
        // Batches arrive one per results callback across all books, so the total keeps growing;
        // e.g. batches of 3 and then 5 show 3 and then 8.
        SearchActivityAllBook.resultCount = SearchActivityAllBook.resultCount + this.results.size();
        Iterator it = this.results.iterator();
        while (it.hasNext()) {
            SearchHit hit = (SearchHit) it.next();
            SearchActivityAllBook.adapter.add(hit);
        }
        // The activity is reached through the chain listener, its search thread, then that
        // thread's query listener.
        this.listener.searchThread.listener.activity.countView.setText(new StringBuilder().append(SearchActivityAllBook.resultCount).toString());
        // The first batch swaps the progress bar for the list.
        if (this.listener.searchThread.listener.activity.list.getVisibility() == View.GONE) {
            this.listener.searchThread.listener.activity.list.setVisibility(View.VISIBLE);
            this.listener.searchThread.listener.activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
        }
        SearchActivityAllBook.adapter.notifyDataSetChanged();
    }
}
