/*
 * Loads the URL from the "url" extra into a WebView with zoom controls turned off, and closes at
 * once when that extra is missing or empty.
 */
package com.valrovo.reader.gui.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.valrovo.reader.R;

public class AdShowActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adshow_activity);
		WebView  wv = (WebView)findViewById(R.id.webView1);
		String url = getIntent().getStringExtra("url");
		if(url == null || url.equals("")) {
			// finish takes effect after onCreate returns, so the layout is still set but nothing
			// is loaded.
			finish();
		}
		else {
			wv.loadUrl(url);
			wv.getSettings().setBuiltInZoomControls(false);
		}
	}
}
