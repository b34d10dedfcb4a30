package com.valrovo.reader.gui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrovo.reader.R;

/**
 * Two pages: 0 is the contents tree and 1 is the highlights list.
 */
final class TocPagerAdapter extends FragmentPagerAdapter {
    final TocSliderActivity activity;

    public TocPagerAdapter(TocSliderActivity paramTocSliderActivity, FragmentManager paramFragmentManager) {
        super(paramFragmentManager);
        this.activity = paramTocSliderActivity;
    }

    public final int getCount()
    {
        return 2;
    }

    public final Fragment getItem(int paramInt)
    {
        // Every position other than 0 gets the highlights list.
        if (paramInt == 0)
            return new TocTreeFragment();
        return new HighlightListFragment();
    }

    public final CharSequence getPageTitle(int paramInt)
    {
        // Titles follow the page order. A position outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        return new String[] { this.activity.getString(R.string.msg073), this.activity.getString(R.string.msg074) }[paramInt];
    }
}
