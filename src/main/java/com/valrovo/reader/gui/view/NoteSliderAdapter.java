/*
 * Supplies a three-page pager of HighlightFragment tabs titled from msg157, msg158 and msg159.
 * Positions 0, 1 and 2 map to fragment arguments 0, 2 and 1, so the second tab shows argument 2
 * and the third shows argument 1.
 */
package com.valrovo.reader.gui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrovo.reader.R;

final class NoteSliderAdapter extends FragmentPagerAdapter {
	@Override
	public final int getCount() {
		return 3;
	}

	@Override
	public final Fragment getItem(final int position) {
		if (position == 0) {
			return HighlightFragment.newInstance(0);
		} else if (position == 1) {
			return HighlightFragment.newInstance(2);
		} else {
			return HighlightFragment.newInstance(1);
		}
	}

	@Override
	public final CharSequence getPageTitle(final int position) {
		final String[] items = { activity.getString(R.string.msg157),
				activity.getString(R.string.msg158),
				activity.getString(R.string.msg159) };
		return items[position];
	}

	final NoteSliderActivity activity;

	public NoteSliderAdapter(final NoteSliderActivity argActivity,
			final FragmentManager fm) {
		super(fm);
		activity = argActivity;
	}
}
