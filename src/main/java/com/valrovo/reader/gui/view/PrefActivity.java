package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.valrovo.reader.FileBrowserActivity;
import com.valrovo.reader.R;
import com.valrovo.reader.gui.settings.AppSettings;

/**
 * Settings: the preferences the app reads, and a button that picks the storage place through
 * FileBrowserActivity and moves the library there.
 */
public class PrefActivity extends SherlockPreferenceActivity
{
	Button storageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		storageButton = new Button(this);
		storageButton.setText(getString(R.string.pref_storage) + ": " + AppSettings.getBooksDirectory());
		storageButton.setOnClickListener(new FileBrowserClickListener(this));
		getListView().addFooterView(storageButton);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The reader and the page builder read the settings from AppSettings.
		AppSettings.loadSettings(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123 && resultCode == RESULT_OK) {
			AppSettings.relocateStorage(data.getStringExtra(FileBrowserActivity.returnDirectoryParameter), this);
			storageButton.setText(getString(R.string.pref_storage) + ": " + AppSettings.getBooksDirectory());
		}
	}
}
