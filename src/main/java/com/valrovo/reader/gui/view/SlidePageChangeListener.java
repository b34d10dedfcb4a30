/*
 * Page-change listener for the slide activity's pager; all three callbacks are empty, so scrolling
 * or selecting a page does nothing here.
 */
package com.valrovo.reader.gui.view;

final class SlidePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final SlideActivity activity;

    SlidePageChangeListener(SlideActivity slideactivity)
    {
        super();
        activity = slideactivity;
    }

    public final void onPageScrollStateChanged(int i)
    {
    }

    public final void onPageScrolled(int i, float f, int j)
    {
    }

    public final void onPageSelected(int i)
    {
    }
}
