/*
 * Offline version of the catalogue browser. The title shows how many rows offline_list_books
 * holds, and lists come from OfflineCatalogue through ListLoadCallback, not from the network. A
 * loading flag blocks overlapping requests until onLoadFinished clears it. Back pops a list
 * adapter from history and a matching scroll position from scrollPositions, so the two stacks must
 * stay in step. Per-book downloads report through DownloadStatusListener and DownloadNotifier, and
 * BookDatabase changes trigger RefreshRunnable.
 */
package com.valrovo.reader.gui.view;

import android.database.Cursor;
import android.graphics.Point;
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
import com.valrovo.reader.gui.settings.AppSettings;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.reader.gui.update.OfflineCatalogue;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import common.app.util.download.DownloadCallback;
import common.app.util.download.DownloadManager;

public class OfflineLibraryActivity extends SherlockActivity implements Observer
{
	Animation slideInRightAnimation;
	boolean loading;
	Handler handler;
	private Animation slideInLeftAnimation;
	BookEntry[] installedBooks;
	private String topicListUrl;
	private String title;
	DownloadNotifier notifier;
	private boolean restoring = false;
	/**
	 * The download list is taken from DownloadManager once, in onCreate.
	 */
	ArrayList downloads;
	ListView listView;
	/**
	 * Each Point stores a first-visible list position in x and that row's pixel offset from the
	 * top in y. It pairs with the history entry at the same depth, so every push to history needs
	 * a push here too.
	 */
	Stack scrollPositions;

	public OfflineLibraryActivity()
	{
		handler = new Handler();
		topicListUrl = "http://www.library-feed.example/?r=bookrss/topiclist";
		scrollPositions = new Stack();
	}

	/**
	 * Builds the callback that ties one book's download to this activity and the shared notifier.
	 */
	DownloadCallback createDownloadListener(BookDetails item, DownloadNotifier notifier)
	{
		return new DownloadStatusListener(this, item, notifier);
	}

	/** Called when a list load has ended, well or not. */
	final void onLoadFinished()
	{
		loading = false;
	}

	/** Runs again after a download: refreshes the installed marks. */
	protected void onResume()
	{
		super.onResume();
		new RefreshRunnable(this).run();
	}

	final void loadList(String url, Animation anim, String title, boolean replaceImages)
	{
		// Requests that arrive while a load runs are dropped with a toast, not queued.
		if (loading)
		{
			Toast.makeText(this.getApplicationContext(), R.string.msg080, Toast.LENGTH_LONG).show();
		} else
		{
			this.setSupportProgressBarIndeterminateVisibility(true);
			loading = true;
			// Java evaluates arguments before the call, so loadTask already refers to the new
			// callback even if OfflineCatalogue answers synchronously.
			new OfflineCatalogue(this.getApplicationContext()).loadList(replaceImages, url, loadTask = new ListLoadCallback(this, title, replaceImages, anim));
		}
	}

	public void onBackPressed()
	{
		// There is no download to cancel here; nulling loadTask is what stops a late result.
		if (loading && loadTask != null)
		{
			setSupportProgressBarIndeterminateVisibility(false);
			loading = false;
			loadTask = null;
		}

		if (history.size() > 0)
		{
			adapter = (BookListAdapter) history.pop();
			listView.setAdapter(adapter);
			// The scroll position is popped together with the adapter, and the row at index p.x is
			// placed p.y pixels from the top.
			Point p = (Point) scrollPositions.pop();
			listView.setSelectionFromTop(p.x, p.y);
			adapter.notifyDataSetChanged();
			this.setSupportProgressBarIndeterminateVisibility(false);
			loading = false;
			listView.startAnimation(slideInLeftAnimation);
			getSupportActionBar().setTitle(TextHelper.formatTitle(adapter.listTitle, this.getApplicationContext()));
			restoring = false;
		} else
			super.onBackPressed();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Sherlock_Light);
		// The progress feature must be requested before super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library);
		BookDatabase.getInstance(this).addObserver(this);
		new OfflineCatalogue(this);
		DownloadManager downloadManager = DownloadManager.getInstance(this, AppSettings.downloadsPath);
		notifier = DownloadNotifier.getInstance(getApplicationContext());
		downloads = downloadManager.getDownloads();
		installedBooks = BookDatabase.getInstance(getApplicationContext()).getAllBooks();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		// Every row is fetched only to count it, and the cursor is closed at once. With 120 rows,
		// the title is the msg_171 string followed by "120".
		Cursor c = BookDatabase.getInstance(this).getReadableDatabase().rawQuery("SELECT  * FROM offline_list_books",
				null);
		int countA = c.getCount();
		c.close();
		title = getString(R.string.msg_171) + countA;
		getSupportActionBar().setTitle(TextHelper.formatTitle(title, this.getApplicationContext()));
		listView = (ListView) findViewById(R.id.listView1);
		slideInLeftAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		slideInRightAnimation = AnimationUtils.loadAnimation(this, R.drawable.slide_in_right);
		listView.setOnItemClickListener(new OfflineItemClickListener(this));
		// The first load passes a null URL to OfflineCatalogue.
		loadList(null, slideInRightAnimation, title, false);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.msg068));
		searchView.setOnQueryTextListener(new OfflineSearchListener(this));
		menu.add("Search").setIcon(R.drawable.action_search).setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		return true;
	}

	BookListAdapter adapter;
	Stack history = new Stack();
	/** The load in flight; Back clears it, and ListLoadedRunnable drops a result that is not its. */
	ListLoadCallback loadTask;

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
			// Home acts as Back, so it steps up one list level first.
			this.onBackPressed();
			break;
		}
		return false;
	}

	public void update(Observable observable, Object data)
	{
		// The refresh is posted to the Handler created with the activity, so it runs on that
		// thread whatever thread sent the notification.
		handler.post(new RefreshRunnable(this));

	}
}
