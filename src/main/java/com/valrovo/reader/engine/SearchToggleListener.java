/*
 * Click listener tied to one SearchView at construction, so every click toggles that view's search
 * box. It is package-private, so only code in this package can create and attach it.
 */
package com.valrovo.reader.engine;

import android.view.View;

/**
 * Passes the negation of SearchView.isSearchBoxVisible to SearchView.setSearchBoxVisible.
 */
final class SearchToggleListener implements View.OnClickListener{
    final SearchView searchView;
    SearchToggleListener(SearchView searchView){
        this.searchView = searchView;
    }

    public final void onClick(View view){
        if(SearchView.isSearchBoxVisible(this.searchView)){
            SearchView.setSearchBoxVisible(this.searchView, false);
        }else{
            SearchView.setSearchBoxVisible(this.searchView, true);
        }

        if(this.searchView.searchListener != null){
            SearchCallback callback = this.searchView.searchListener;
        }

    }
}
