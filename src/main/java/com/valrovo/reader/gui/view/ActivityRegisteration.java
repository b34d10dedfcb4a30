/*
 * Shows the registration layout and hands clicks on its reader_font_size_plus button to a
 * RegisterClickListener.
 */
package com.valrovo.reader.gui.view;

import android.app.Activity;
import android.os.Bundle;

import com.valrovo.reader.R;

public class ActivityRegisteration extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeration);
		
		findViewById(R.id.reader_font_size_plus).setOnClickListener(new RegisterClickListener(this));
	}
}
