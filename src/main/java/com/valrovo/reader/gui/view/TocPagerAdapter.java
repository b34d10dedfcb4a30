/*
 * Supplies the two pages of the contents screen: position 0 is the contents tree and position 1 is
 * the highlight list.
 */
package com.valrovo.reader.gui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrovo.reader.R;

final class TocPagerAdapter extends FragmentPagerAdapter {
    final TocSliderActivity activity;

    public TocPagerAdapter(TocSliderActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    public final int getCount()
    {
        return 2;
    }

    public final Fragment getItem(int position)
    {
        if (position == 0)
            return new TocTreeFragment();
        return new HighlightListFragment();
    }

    public final CharSequence getPageTitle(int position)
    {
        // Titles come from string resources in page order; only positions 0 and 1 are valid, and
        // any other index throws.
        return new String[] { this.activity.getString(R.string.msg073), this.activity.getString(R.string.msg074) }[position];
    }
}
