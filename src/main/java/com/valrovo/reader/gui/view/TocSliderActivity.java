package com.valrovo.reader.gui.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valrovo.reader.R;
import com.viewpagerindicator.TitlePageIndicator;

/**
 * The reader's contents screen: the contents tree and the book's highlights as two titled pages.
 * A chosen entry goes back to the reader as the result of request 110.
 */
public class TocSliderActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Reader);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toc_slider);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TocPagerAdapter(this, getSupportFragmentManager()));
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.titles);
		indicator.setTypeface(Typeface.createFromAsset(getAssets(), "BYekan.ttf"));
		indicator.setViewPager(pager);
	}
}
