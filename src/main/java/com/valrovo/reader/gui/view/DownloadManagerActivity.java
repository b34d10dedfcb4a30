/*
 * Lists the download tasks held by the shared DownloadManager, one DownloadItem row per task, each
 * wired to a DownloadCallbackImpl that updates its row. A DownloadProgressObserver is registered
 * with BookDatabase in onCreate and removed in onDestroy. The installed books are fetched once at
 * creation.
 */
package com.valrovo.reader.gui.view;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.gui.update.ActivityTheme;

import java.util.ArrayList;

import common.app.util.download.DownloadManager;
import common.app.util.download.DownloadResult;

public class DownloadManagerActivity extends SherlockActivity
{
	
	BookEntry[] installedBooks;
	DownloadManager downloadManager;
	DownloadNotifier notificationHelper;
	DownloadListAdapter adapter;
	private DownloadProgressObserver observer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Both theme calls come before super.onCreate so they affect the window being created.
		ActivityTheme.apply(this);
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list);
		getSupportActionBar().setTitle("\u06a9\u062a\u0627\u0628\u200c\u0647\u0627\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f\u0647 ");
		BookDatabase bookDatabase = BookDatabase.getInstance(this);
		installedBooks = bookDatabase.getAllBooks();
		observer = new DownloadProgressObserver(this, bookDatabase);
		bookDatabase.addObserver(observer);
		
		adapter = new DownloadListAdapter(this, this);
		
		ListView listView = (ListView)findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		// The downloads folder is given as the same path as the AppSettings default, not the
		// result of getDownloadDir, so it is not created here.
		downloadManager = DownloadManager.getInstance(this, Environment.getExternalStorageDirectory().getPath() + "/readerapp/downloads");
		
		notificationHelper = DownloadNotifier.getInstance(this);

		ArrayList<DownloadResult> items = downloadManager.getDownloads();
		if(items != null) {
			for (DownloadResult downloadItem : items) {
				DownloadItem downloadItemUI = new DownloadItem(this);
				downloadItemUI.bindItem(downloadItem);
				// Each task's callback is bound to its row, so progress and state changes reach
				// that row.
				downloadItem.setCallback(new DownloadCallbackImpl(this, downloadItemUI));
				adapter.add(downloadItemUI);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the addObserver in onCreate so the database stops notifying a destroyed
		// activity.
		BookDatabase.getInstance(this).removeObserver(observer);
	}
}
