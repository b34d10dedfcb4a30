/*
 * Lets the search menu item expand and collapse, returning true for both; collapsing also
 * broadcasts the slide activity's clear-search action.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

final class SearchExpandListener
    implements com.actionbarsherlock.view.MenuItem.OnActionExpandListener
{
    
    final SlideActivity activity;

    SearchExpandListener(SlideActivity slideactivity)
    {
        super();
        activity = slideactivity;
    }

    public final boolean onMenuItemActionCollapse(MenuItem menuitem)
    {
        Intent intent = new Intent("com.valrovo.ACTION_SLIDE_ACTIVITY_CLEAR_SEARCH");
        activity.sendBroadcast(intent);
        // Returning true lets the collapse go ahead.
        return true;
    }

    public final boolean onMenuItemActionExpand(MenuItem menuitem)
    {
        return true;
    }
}
