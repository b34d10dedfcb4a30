/*
 * Supplies the two pages of the slide activity: page 0 is the dashboard and page 1 is a library
 * view chosen from the "display_books_type" preference.
 */
package com.valrovo.reader.gui.view;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrovo.reader.R;

final class SlidePagerAdapter extends FragmentPagerAdapter
{
    final SlideActivity activity;

    public SlidePagerAdapter(SlideActivity slideactivity, FragmentManager fragmentmanager)
    {
        super(fragmentmanager);
        activity = slideactivity;
        
    }

    public final int getCount()
    {
        // Fixed at two pages, matching the dashboard and the library page that SearchQueryListener
        // switches to.
        return 2;
    }

    public final Fragment getItem(int i)
    {
        Fragment fragment;
        
        if(i==0)
        {
            fragment = new DashboardFragment();
        } else
        {
            String bookview = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("display_books_type", "");
           String[] bookviews = activity.getResources().getStringArray(R.array.pref_display_book_list_values);
           // The first value of the preference array picks TabTwoListMode; any other value,
           // including the empty default, picks LibraryListFragment.
           if(bookview.equals(bookviews[0]))
                fragment = new TabTwoListMode();
           else
            if(bookview.equals(bookviews[1]))
                fragment = new LibraryListFragment();
           else
                fragment = new LibraryListFragment();
          
        }
        
        return fragment;
    }

    public final int getItemPosition(Object obj)
    {
        // notifyDataSetChanged treats every page as changed.
        return POSITION_NONE;
    }
}
