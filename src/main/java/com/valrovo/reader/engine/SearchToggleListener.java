package com.valrovo.reader.engine;

import android.view.View;

/**
 * Passes the negation of the value from SearchView.access$1300 to SearchView.access$1100.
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
