/*
 * Browses an online book catalogue as a drill-down of lists. loadList asks FeedDownloader for a
 * feed URL and passes the result to LibraryResultCallback; the loading flag blocks a second
 * request until hideProgress clears it. Earlier list adapters sit on the history stack, which Back
 * pops to step up one level. The activity observes BookDatabase, and both onResume and update run
 * LibraryRefreshTask so that installed marks stay current.
 */
package com.valrovo.reader.gui.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.gui.update.DeviceIdProvider;
import com.valrovo.reader.gui.update.FeedDownloader;

import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

public class LibraryActivity extends SherlockActivity implements Observer
{
	ListView listView;
	BookEntry[] books;
	PackageListAdapter adapter;
	Animation animation;
	boolean loading;
	Handler handler = new Handler();
	private String title;
	private Animation slideInLeftAnimation;
	private FeedDownloader loadTask;
	private String topicListUrl = "http://www.library-feed.example/?r=bookrss/topiclist";
	/**
	 * Holds earlier PackageListAdapters. The stack is raw, so onBackPressed casts whatever it
	 * pops.
	 */
	Stack history = new Stack();
	private boolean restoring = false;

	final void loadList(String url, Animation anim, String title, boolean replaceImages)
	{
		// While a load is running, a new request shows a toast and is dropped rather than queued.
		if (loading)
		{
			Toast.makeText(this.getApplicationContext(), R.string.msg080, Toast.LENGTH_LONG).show();
		} else
		{
			this.setSupportProgressBarIndeterminateVisibility(true);
			loading = true;
			// The URL must already carry a query string, because the suffix begins with '&';
			// topicListUrl ends in "?r=...", so it becomes "...&agent=Site&device_id=<id>".
			loadTask = new FeedDownloader(url + "&agent=Site&device_id="
					+ DeviceIdProvider.getDeviceId(getApplicationContext()));
			loadTask.start(new LibraryResultCallback(this, title, replaceImages, anim));
		}
	}

	/** Called when a load has ended, well or not. */
	static void hideProgress(LibraryActivity activity)
	{
		activity.loading = false;
	}

	/** Runs again after a row's download is installed: refreshes the installed marks. */
	protected void onResume()
	{
		super.onResume();
		new LibraryRefreshTask(this).run();
	}

	public void onBackPressed()
	{
		// Any download still running is cancelled and the flag cleared before the earlier list is
		// shown.
		if (loading && loadTask != null)
		{
			setSupportProgressBarIndeterminateVisibility(false);
			loading = false;
			loadTask.cancel();
		}

		if (history.size() > 0)
		{
			adapter = (PackageListAdapter) history.pop();
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			this.setSupportProgressBarIndeterminateVisibility(false);
			loading = false;
			listView.startAnimation(slideInLeftAnimation);
			// The title is rebuilt from the restored adapter's query.
			getSupportActionBar().setTitle(TextHelper.formatTitle(adapter.query, this.getApplicationContext()));
			restoring = false;
		} else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Sherlock_Light);
		// The window feature must be requested before super.onCreate and setContentView, or the
		// progress spinner is unavailable.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library);
		// The observer registered here is removed in onDestroy, which ignores any exception from
		// that removal.
		BookDatabase.getInstance(this).addObserver(this);
		books = BookDatabase.getInstance(getApplicationContext()).getAllBooks();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);

		title = this.getApplicationContext().getString(R.string.msg067);
		getSupportActionBar().setTitle(TextHelper.formatTitle(title, this.getApplicationContext()));
		listView = (ListView) findViewById(R.id.listView1);
		slideInLeftAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		animation = AnimationUtils.loadAnimation(this, R.drawable.slide_in_right);
		listView.setOnItemClickListener(new LibraryItemClickListener(this));
		// The first load shows the topic list under the msg067 title, with replaceImages false.
		loadList(topicListUrl, animation, title, false);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.msg068));
		searchView.setOnQueryTextListener(new LibrarySearchListener(this));
		menu.add("Search").setIcon(R.drawable.action_search).setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		return true;
	}

	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			BookDatabase.getInstance(this).removeObserver(this);
		} catch (Exception e)
		{

		}
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// Home behaves like Back, so it steps up one list level before it leaves the screen.
			this.onBackPressed();
			break;
		}
		return false;
	}

	public void update(Observable observable, Object data)
	{
		// Database notifications may arrive off the main thread, so the refresh is posted through
		// the Handler that was created with the activity.
		handler.post(new LibraryRefreshTask(this));

	}
}
