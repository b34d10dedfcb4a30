/*
 * On submit, normalizes the query, broadcasts it under the "q" extra with the slide activity's
 * search action and moves the pager to page 1, the library page; text changes are ignored.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;

import com.valrovo.reader.engine.text.TextNormalizer;

final class SearchQueryListener implements com.actionbarsherlock.widget.SearchView.OnQueryTextListener
{
    final SlideActivity activity;

    SearchQueryListener(SlideActivity slideactivity)
    {
        super();
        activity = slideactivity;
    }

    public final boolean onQueryTextChange(String s)
    {
        return false;
    }

    public final boolean onQueryTextSubmit(String s)
    {
        Intent intent = new Intent("com.valrovo.ACTION_SLIDE_ACTIVITY_SEARCH");
        intent.putExtra("q", TextNormalizer.normalize(s));
        activity.sendBroadcast(intent);
        activity.viewPager.setCurrentItem(1);
        // Returning false leaves the search view's default submit handling in place.
        return false;
    }
}
