/*
 * Shows either the about page or, when launched with the boolean extra "isHelp", the help page in
 * a WebView, after normalizing and preparing the HTML resource text. The about variant also shows
 * a version line from the package info and a link text whose clicks go to AboutClickListener; the
 * help variant hides both. Analytics tracking starts in onStart and stops in onStop.
 */
package com.valrovo.reader.gui.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.text.TextNormalizer;
import com.valrovo.reader.gui.update.FontApplier;
import com.google.analytics.tracking.android.EasyTracker;

public class AboutActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView for it to take effect.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_about);	    
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setTitle(R.string.msg131);
	    TextView textView = (TextView)findViewById(R.id.textView1);
	    TextView linkUrl = (TextView)findViewById(R.id.textView2);
	    WebView webView = (WebView)findViewById(R.id.webView1);
	    String data = "";	    
	    if(getIntent().getBooleanExtra("isHelp", false)) {
	    	getSupportActionBar().setTitle(R.string.menu_help);
	    	data = TextNormalizer.normalize(getString(R.string.help_html));
	    	data = TextHelper.prepareText(data, getApplicationContext());
	    	linkUrl.setVisibility(View.GONE);
	    	textView.setVisibility(View.GONE);
	    } else {
	    	data = TextNormalizer.normalize(getString(R.string.about_html));
	    	data = TextHelper.prepareText(data, getApplicationContext());
	    }
        // No base URL or history URL is given; the prepared text is loaded as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
	    FontApplier.applyFont(textView, "BYekan.ttf", this);
	    FontApplier.applyFont(linkUrl, "BYekan.ttf", this);
	    
	    try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			
			textView.setText(TextHelper.prepareText(getString(R.string.msg001) + info.versionName + "\n" + getString(R.string.msg002), this));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, "1.0" is shown as the version so the text still reads
			// whole.
			textView.setText(TextHelper.prepareText(getString(R.string.msg001) + "1.0\n" + getString(R.string.msg002), this));
			e.printStackTrace();
		}	    	    
	    linkUrl.setText(TextHelper.prepareText(getString(R.string.msg003), this));
	    linkUrl.setOnClickListener(new AboutClickListener(this));
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;		
		}
		return false;
	}
}
