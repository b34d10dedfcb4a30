/*
 * Click handler for one SearchView set at construction. On a click it looks up that view's
 * searchListener, and nothing in the view changes.
 */
package com.valrovo.reader.engine;

import android.view.View;

/**
 * Reads searchListener; SearchCallback declares no methods to call.
 */
final class PreviousFindClickListener implements View.OnClickListener{
    /**
     * The view whose searchListener each click reads.
     */
    final SearchView searchView;
    PreviousFindClickListener(SearchView searchView){
        this.searchView = searchView;
    }

    public final void onClick(View view){
        if(this.searchView.searchListener != null){
            SearchCallback callback = this.searchView.searchListener;
        }

    }
}
