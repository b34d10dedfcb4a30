/*
 * Shows pages from NoteSliderAdapter in a ViewPager under a TitlePageIndicator with fixed colours
 * and a bundled font, and reports start and stop to EasyTracker.
 */
package com.valrovo.reader.gui.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valrovo.reader.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.viewpagerindicator.TitlePageIndicator;

public class NoteSliderActivity extends SherlockFragmentActivity
{

	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Reader);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toc_slider);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		NoteSliderAdapter adapter = new NoteSliderAdapter(this, getSupportFragmentManager());
		pager.setAdapter(adapter);
		TitlePageIndicator tb = (TitlePageIndicator) findViewById(R.id.titles);
		tb.setTextColor(Color.DKGRAY);
		tb.setSelectedColor(Color.BLACK);
		tb.setBackgroundColor(Color.WHITE);
		// The font is loaded from assets on each onCreate; createFromAsset throws if the file is
		// absent.
		tb.setTypeface(Typeface.createFromAsset(getAssets(), "BYekan.ttf"));
		tb.setSelectedBold(true);
		// The indicator is bound only after it is styled and after the pager has its adapter.
		tb.setViewPager(pager);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
