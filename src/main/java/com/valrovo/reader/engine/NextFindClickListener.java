/*
 * Click listener tied to one SearchView at construction. A click only looks at that view's
 * searchListener, so it changes no state and has no result.
 */
package com.valrovo.reader.engine;

import android.view.View;

/**
 * Reads searchListener; SearchCallback declares no methods to call.
 */
final class NextFindClickListener implements View.OnClickListener{
    /**
     * The view whose listener is checked on each click.
     */
    final SearchView searchView;
    NextFindClickListener(SearchView searchView){
        this.searchView = searchView;
    }

    public final void onClick(View view){
        if(this.searchView.searchListener != null){
            SearchCallback callback = this.searchView.searchListener;
        }

    }
}
