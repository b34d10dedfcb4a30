/*
 * When the action-bar search collapses, returns the activity to its full book list and clears
 * selectedBooks so the next search reads the ticks again.
 */
package com.valrovo.reader.engine.engine;

import com.actionbarsherlock.view.MenuItem;

final class SearchCollapseListener implements MenuItem.OnActionExpandListener {
    final SearchActivityAllBook activity;

    SearchCollapseListener(SearchActivityAllBook searchActivity) {
        activity = searchActivity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.showAllBooks();
        activity.selectedBooks = null;
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search item expand.
        return true;
    }
}
