/*
 * Starts a search across the books the user has ticked when a query is submitted in the action-bar
 * search view. On the first submit it reads the checked BookItems from the book list's adapter
 * into the activity's selectedBooks. It then replaces the list's adapter with a WordSearchAdapter,
 * resets the shared result count and starts a BookSearchThread. The searching flag blocks further
 * submits until BookSearchDoneRunnable clears it after the last book, or until an empty or failed
 * start clears it here.
 */
package com.valrovo.reader.engine.engine;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.R;

import java.util.ArrayList;

final class AllBooksQueryListener implements SearchView.OnQueryTextListener {
    /**
     * While true, submits are ignored; set on submit and cleared on the early-return paths below
     * or when the last book's search ends.
     */
    boolean searching;
    final SearchActivityAllBook activity;

    AllBooksQueryListener(SearchActivityAllBook mainActivity) {
        searching = false;
        activity = mainActivity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's own handling, so a search runs only on
        // submit.
        return false;

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (searching) {
            System.out.println("[onQueryTextSubmit] on searching state, return false");
            return false;
        }
        searching = true;
        BookItem b = null;
        // A list kept from an earlier submit is reused as is; SearchCollapseListener nulls it, so
        // the ticks are read again only after the search view collapses.
        if (activity.selectedBooks == null) {
            BookListAdapter adapter;
            try {
                adapter = (BookListAdapter) activity.list.getAdapter();
            } catch (Exception e) {
                // With header or footer views attached, the list's adapter is a
                // HeaderViewListAdapter, so the book adapter is taken from inside it.
                try {
                    adapter = (BookListAdapter) ((HeaderViewListAdapter) activity.list.getAdapter()).getWrappedAdapter();
                } catch (Exception ex) {
                    e.printStackTrace();
                    searching = false;
                    return false;

                }
            }
            int i;
            int count = adapter.getCount();
            // Holds the ticked BookItems in list order; the search thread and the done runnable
            // address books by their position here.
            activity.selectedBooks = new ArrayList();
            for (i = 0; i < count; ++i) {
                b = (BookItem) adapter.getItem(i);
                if (b.checked) {
                    activity.selectedBooks.add(b);

                }
            }
        }
        if (activity.selectedBooks.size() == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.msg174, Toast.LENGTH_SHORT).show();
            // Nothing was searched: a later submit gathers the ticked books again.
            activity.selectedBooks = null;
            searching = false;
            return false;
        } else {
            SearchActivityAllBook.prepareLoadingFooter(activity);
            activity.panel.setVisibility(View.VISIBLE);
            // The loading footer is added as not selectable, so taps on it are not treated as item
            // clicks.
            activity.list.addFooterView(activity.loadingFooter, null, false);
            activity.countView = (TextView) activity.findViewById(R.id.textView2);
            activity.countView.setText("0");
            TextView textView = (TextView) activity.findViewById(R.id.textView4);
            textView.setText(query.trim());
            SearchActivityAllBook.lastQuery = query;
            // The adapter keeps the query to highlight matches and stays in the list until the
            // search view collapses.
            SearchActivityAllBook.adapter = new WordSearchAdapter(activity, activity, SearchActivityAllBook.lastQuery);
            activity.list.setAdapter(SearchActivityAllBook.adapter);
            // Reset before the thread starts, so the running total in BookResultsUpdater counts
            // this search only.
            SearchActivityAllBook.resultCount = 0;
            new BookSearchThread(this).start();
            activity.list.setOnItemClickListener(new SearchResultClickListener(this));
            // true tells the SearchView the submit was handled.
            return true;
        }
    }
}
