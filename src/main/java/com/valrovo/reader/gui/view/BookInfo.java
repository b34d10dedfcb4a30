/*
 * Shows one book's details, opened either from a store feed item (extra "isItem" with a
 * BookDetails under "obj") or from a local database entry (extra "bookId"). onCreate builds a list
 * header with the cover, text fields and the download and review buttons, fills it from the item
 * or entry, calls updateButtons and starts loading reviews. The download callbacks drive the
 * progress bar, notification and button text, and on finish pass the file to BookOpener for
 * import. Database changes post a reload through the handler until onDestroy removes the observer.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valrovo.reader.R;
import com.valrovo.reader.WriteReviewActivity;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.gui.settings.AppSettings;
import com.valrovo.reader.gui.settings.ScreenMetrics;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.reader.gui.update.BookOpener;
import com.valrovo.reader.gui.update.FeedDownloader;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import common.app.util.download.DownloadCallback;
import common.app.util.download.DownloadResult;

public class BookInfo extends SherlockActivity implements DownloadCallback, View.OnClickListener, Observer{

	/**
	 * Shows the task's progress and disables the download button so it cannot start the same
	 * download again while it runs.
	 */
	@Override
	public final void onStarted(DownloadResult task)
	{
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setMax(task.total);
		progressBar.setProgress(task.progress);
		downloadButton.setEnabled(false);
		downloadButton.setText("در حال دریافت");
		downloadButton.setTextColor(Color.WHITE);
		notifier.update(task);
	}

	@Override
	public final void onFinished(DownloadResult task)
	{
		progressBar.setVisibility(View.GONE);
		notifier.update(task);
		downloadButton.setText("در حال نصب");
		downloadButton.setTextColor(Color.WHITE);
		// The downloaded file is imported; the button stays disabled here, and the two runnables
		// handle the success and failure outcomes.
		BookOpener.importFile(new File(task.filePath), this, new EnableAndReloadRunnable(this), new BookInfoInstallFailedRunnable(this));
	}

	@Override
	public final void onStopped(DownloadResult task)
	{
		progressBar.setVisibility(View.GONE);
		notifier.update(task);
		// Re-enabling the button lets the user retry after a failed download.
		downloadButton.setEnabled(true);
		downloadButton.setText("خطا در دریافت");
		downloadButton.setTextColor(Color.WHITE);
	}
	
	LinearLayout footerLayout;
	/**
	 * Set only when the screen is opened from a feed item; in the local-entry case it stays null,
	 * so reads of it are guarded by fromItem.
	 */
	com.valrovo.reader.gui.update.BookDetails item;
	ReviewAdapter adapter;
	/**
	 * Holds the book number used for database lookups and the review request, not the database row
	 * id; it stays 0 if a local entry is not found.
	 */
	long bookId;
	private boolean fromItem;
	private ProgressBar progressBar;
	ListView listView;
	private WebView webView;
	private DownloadNotifier notifier;
	Button downloadButton;
	private Button reviewButton;
	/**
	 * Created on the main thread; update posts here so the reload runs on that thread whatever
	 * thread the database notifies from.
	 */
	Handler handler = new Handler();
	
	/**
	 * Picks the download button's role. An installed book opens in the reader; a feed item with
	 * positive size and no local path gets a download action showing its size; any other feed item
	 * gets an install action. A local-entry book that is no longer installed keeps the button's
	 * layout text and no listener.
	 */
	final void updateButtons() {
		final BookEntry book = BookDatabase.getInstance(this).getBookByNumber(bookId + "");
		if(book != null) {
			downloadButton.setText(TextHelper.prepareText(getString(R.string.msg058), getApplicationContext()));
			downloadButton.setOnClickListener(new ReaderLaunchClickListener(this, book));
		}else if(fromItem && book == null) {
			if(item.size > 0 && item.localPath == null) {
				downloadButton.setText(TextHelper.prepareText(getString(R.string.msg059) + item.size + getString(R.string.msg060), getApplicationContext()));
				downloadButton.setOnClickListener(new BookInfoDownloadClickListener(this));
			}
			else {
				downloadButton.setText(TextHelper.prepareText(getString(R.string.msg061), getApplicationContext()));
				downloadButton.setOnClickListener(new InstallClickListener(this));
			}						 
		}
		reviewButton.setText(TextHelper.prepareText(getString(R.string.msg062), getApplicationContext()));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 120 with RESULT_OK carries a BookDetails under "link", which is opened
		// through BookOpener.
		if(resultCode == RESULT_OK && requestCode == 120) {
			BookDetails b = (BookDetails)data.getSerializableExtra("link");
			BookOpener.openBook(this, b, this);
		}
	}
	
	@Override
	public void onBackPressed() {
		try {
			// When the list is scrolled, the first back press only scrolls it to the top; a press
			// at the top closes the screen.
			if(listView.getFirstVisiblePosition() > 0) {
				listView.setSelectionFromTop(0, 0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			// The review button opens the review screen only for an installed book; otherwise it
			// shows a message.
			case R.id.reader_font_size_minus:
				if(BookDatabase.getInstance(this).getBookByNumber(bookId+"") != null) {
					Intent i = new Intent(this, WriteReviewActivity.class);
					i.putExtra("bookId", bookId);
					startActivity(i);
				}
				else {
					Toast.makeText(this, R.string.msg065, Toast.LENGTH_LONG).show();
				}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_highlight_list);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		notifier = DownloadNotifier.getInstance(this);
		listView = (ListView) findViewById(R.id.listView1);
		webView = (WebView) findViewById(R.id.webView1);
		webView.loadUrl("http://www.reader-home.example/");
		
		listView.setPadding(0, 0, 0, 0);
		
		// Must stay paired with removeObserver in onDestroy so the database stops notifying this
		// activity after it is gone.
		BookDatabase.getInstance(this).addObserver(this);
			
		
		View v = View.inflate(getApplicationContext(), R.layout.bookinfo_header, null);
		RatingBarCustom ratingBar = (RatingBarCustom)v.findViewById(R.id.ratingBarCustom1);
		TextView textViewTitle = (TextView)v.findViewById(R.id.textView1);
		TextView textViewAuthor = (TextView)v.findViewById(R.id.textView2);
		TextView textViewPublisher = (TextView)v.findViewById(R.id.textView3);
		TextView textViewPageCount = (TextView)v.findViewById(R.id.textView4);
		TextView textLabelDescription = (TextView)v.findViewById(R.id.textView5);
		TextView textViewDescription = (TextView)v.findViewById(R.id.textView6);
		
		
		ImageView imageViewCover = (ImageView)v.findViewById(R.id.imageView1);
		
		ScreenMetrics bs = AppSettings.getScreenMetrics(this);
				
		// The cover is 1.5 times the tile size. Example: itemWidth 144 gives w = 216; itemHeight
		// 168 at density 1.5 adds (int)(14*1.5+0.5) = 21, so h = (int)(1.5*189) = 283.
		int w = (int)(bs.itemWidth*1.5);
		int h = (int)(1.5*(bs.itemHeight + (int)(14.0f * bs.density + 0.5f)));
		
		imageViewCover.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
		imageViewCover.setScaleType(ImageView.ScaleType.FIT_XY);
		
		
		HighlightListFragment.applyFont(textViewTitle, "BYekan.ttf", this);
		HighlightListFragment.applyFont(textViewAuthor, "BYekan.ttf", this);
		HighlightListFragment.applyFont(textViewPublisher, "BYekan.ttf", this);
		HighlightListFragment.applyFont(textViewPageCount, "BYekan.ttf", this);
		HighlightListFragment.applyFont(textLabelDescription, "BYekan.ttf", this);
		HighlightListFragment.applyFont(textViewDescription, "BYekan.ttf", this);
		
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(v);
		
		downloadButton = (Button)v.findViewById(R.id.reader_font_size_plus);
		progressBar = (ProgressBar)v.findViewById(R.id.progressBar1);
		reviewButton = (Button)v.findViewById(R.id.reader_font_size_minus);
		reviewButton.setOnClickListener(this);
		String title = "";
		String author = "";
		String year = "";
		adapter = new ReviewAdapter(this, this);
		listView.setAdapter(adapter);
		
		footerLayout = new LinearLayout(this);
		footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		footerLayout.setGravity(Gravity.CENTER);
		
		// This local spinner belongs to the footer and is separate from the header's download
		// progress bar held in the field.
		ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(layoutParams);
		footerLayout.addView(progressBar);
		
		TextView loadingTextView = new TextView(this);
		loadingTextView.setLayoutParams(layoutParams);
		loadingTextView.setPadding(10, 10, 10, 10);
		loadingTextView.setText(TextHelper.prepareText(getString(R.string.msg063), getApplicationContext()));
		HighlightListFragment.applyFont(loadingTextView, "BYekan.ttf", this);
		footerLayout.addView(loadingTextView);

		
		// The footer cannot be selected; it shows a loading spinner and text while reviews load.
		listView.addFooterView(footerLayout, null, false);
		fromItem = getIntent().getBooleanExtra("isItem", false);
		String download = "";
		if(fromItem) {
			item = (BookDetails)getIntent().getSerializableExtra("obj");
			
			// Fetches fuller details from the item's API path in the background; BookInfoUpdater
			// later fills the title, description, rating and publisher views with them.
			FeedDownloader downloader = new FeedDownloader(item.apiPath);
			downloader.start(new BookInfoUpdater(this, textViewTitle, textLabelDescription, textViewDescription, ratingBar, textViewPublisher));
			

			// Long.parseLong throws NumberFormatException if the item's id is not numeric.
			bookId = Long.parseLong(item.id);
			title = item.title;
			author = item.author;
			year = item.year;
			download = item.downloadInfo;
			
			textViewPageCount.setText(String.valueOf(item.pageCount));	
			textLabelDescription.setText(Html.fromHtml("<b>" + "توضیحات" + "</b>"));
			String str = item.description;
			// A null description is shown as empty text rather than passed to Html.fromHtml.
			if(str == null) str = "";
			textViewDescription.setText(Html.fromHtml(str));
			ratingBar.setRating(item.rating);
			handler = new Handler();			
			String picUrl = item.pictureUrl;
			if(picUrl != null) {
				new CoverLoader(this, picUrl, imageViewCover).start();
			}
		}
		else {

			// The local case hides the two feed-only sections of the header.
			v.findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
			v.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
			
			long requestedId = getIntent().getLongExtra("bookId", -1);
			BookEntry bookEntry = BookDatabase.getInstance(this).getBookById(requestedId);
			if(bookEntry != null) {
				title = bookEntry.title;
				author = bookEntry.author;
				year = bookEntry.year;
				bookId = bookEntry.bookNumber;
				imageViewCover.setImageBitmap(BitmapFactory.decodeFile(bookEntry.picPath));				
			}
		}

		// Runs after bookId is set, because the installed check looks the book up by that number.
		updateButtons();
		
		textViewTitle.setText(Html.fromHtml("<b>" + title + "</b>"));
		// The year is added on a new line only when it is non-empty.
		textViewAuthor.setText(Html.fromHtml(author + (year.equals("") ? "" : " <br> " +  "سال " + year)));
		textViewPublisher.setText(Html.fromHtml((download == null || download.equals("")) ? "" : "<b>" + "دانلود: " + "</b>" + download));
		
		// Reviews are requested for the current bookId and load into the list adapter.
		new ReviewLoadTask(this).execute("http://books-portal.example/index.php?r=soap/getreview&bookId=" + bookId);		
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		try {
			BookDatabase.getInstance(this).removeObserver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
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
	public void update(Observable observable, Object data)
	{
		// Database notifications post a ReloadRunnable so the screen refreshes on the handler's
		// thread.
		handler.post(new ReloadRunnable(this));
	}
	
}
