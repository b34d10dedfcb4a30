/*
 * Runs the store screens against the stub StoreServer: browsing and searching the catalogue,
 * downloading and buying books, book details with paged reviews, writing a review, the offline
 * catalogue, the downloads screen and two small screens. Before each test the server is started,
 * the user is logged out, storage is reset, and the download manager and notifier singletons are
 * cleared. Network work runs on other threads, so tests wait for a condition with Net.until. Some
 * tests hold the StoreServer class monitor so that the server's answer arrives only after a step
 * they must take first.
 */
package com.valrovo.reader.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.valrovo.reader.ChargeActivity;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.reader.store.AccountTest;
import com.valrovo.reader.store.Net;
import com.valrovo.stub.StoreServer;
import com.valrovo.user.UserSession;
import com.valrovo.user.view.BuyActivity;
import com.valrovo.user.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	@Before
	public void server() throws Exception {
		// Starts the stub server for each test; the download failure test stops it and starts it
		// again itself.
		Net.start();
		UserSession.getInstance(RuntimeEnvironment.getApplication()).logout();
		// a fresh library, downloads and notification for each test
		com.valrovo.reader.engine.SampleBooks.storage(RuntimeEnvironment.getApplication());
		// Clearing these instances gives each test an empty download list and notifier, so indexes
		// such as getDownloads().get(0) refer to the test's own first download.
		ReflectionHelpers.setStaticField(common.app.util.download.DownloadManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DownloadNotifier.class, "instance", null);
	}

	static LibraryActivity catalogue() throws Exception {
		return catalogue(null);
	}

	/**
	 * Waits until the adapter exists and loading has ended, so callers always see the first list.
	 */
	static LibraryActivity catalogue(Intent route) throws Exception {
		final LibraryActivity a = Robolectric.buildActivity(LibraryActivity.class, route).setup().get();
		Net.until(() -> a.adapter != null && !a.loading);
		return a;
	}

	/**
	 * The wait compares against the old adapter object, so it cannot pass on the list that was
	 * already shown before the tap.
	 */
	static void open(final LibraryActivity a, int row) throws Exception {
		final Object old = a.adapter;
		shadowOf(a.listView).performItemClick(row);
		Net.until(() -> a.adapter != old && !a.loading);
	}

	static BookDetails row(LibraryActivity a, int i) {
		return (BookDetails) a.adapter.getItem(i);
	}

	/**
	 * Builds a new row view without a recycled one, so it reflects the item's state at the time of
	 * the call.
	 */
	static View bind(LibraryActivity a, int i) {
		return a.adapter.getView(i, null, a.listView);
	}

	@Test
	public void browseHistoryAndSearch() throws Exception {
		LibraryActivity a = catalogue(Net.fromMenu(5)[0]); // the main screen's menu: store
		// The top list has two categories; opening the first shows three entries, and opening that
		// list's first goes one level deeper, leaving two pages in history.
		assertEquals(2, a.adapter.getCount());
		assertEquals("Stories", row(a, 0).title);
		open(a, 0);
		assertEquals("Stories", a.adapter.query);
		assertEquals(3, a.adapter.getCount());
		open(a, 0);
		assertEquals("Short stories", a.adapter.query);
		assertEquals(2, a.history.size());
		// Back restores the previous page's query from history.
		a.onBackPressed();
		assertEquals("Stories", a.adapter.query);
		// This tap starts a load; joining its worker thread waits until the list has been read but
		// not yet shown, so the back press that follows must cancel it.
		shadowOf(a.listView).performItemClick(0);
		((Thread) ReflectionHelpers.getField(ReflectionHelpers.getField(a, "loadTask"), "thread")).join(5000); // read, not shown yet
		a.onBackPressed();
		// History is empty, and once the queued work runs, the top list, whose query is msg067,
		// still shows its two rows.
		assertEquals(0, a.history.size());
		Net.until(() -> true);
		assertEquals(a.getString(R.string.msg067), a.adapter.query); // the cancelled list did not come after all
		assertEquals(2, a.adapter.getCount());
		new LibrarySearchListener(a).onQueryTextSubmit("of the river"); // sent encoded once
		// The wait is on the row count rather than on a new adapter, since the search result is a
		// single row.
		Net.until(() -> !a.loading && a.adapter.getCount() == 1);
		assertEquals("Songs of the River", row(a, 0).title);
		// A tap on a book row starts BookInfo instead of loading another list.
		shadowOf(a.listView).performItemClick(0);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(BookInfo.class.getName(), info.getComponent().getClassName());
		row(a, 0).type = null; // an entry with no type is bound as a book row
		assertEquals(View.VISIBLE, bind(a, 0).findViewById(R.id.imageView1).getVisibility());
	}

	@Test
	public void downloadFromRowInstallsAndMarksIt() throws Exception {
		LibraryActivity a = catalogue();
		open(a, 0);
		View v = bind(a, 1);
		assertEquals("The Quiet Garden", row(a, 1).title);
		// Tapping the second entry's icon downloads book 101; the test waits for it to be
		// installed and for the screen's installed list to fill, and a freshly bound row then
		// shows the accepted icon while the notifier tracks "101".
		v.findViewById(R.id.imageView1).performClick();
		final BookDatabase db = BookDatabase.getInstance(a);
		Net.until(() -> db.getBookByNumber("101") != null);
		Net.until(() -> a.books.length > 0);
		ImageView icon = (ImageView) bind(a, 1).findViewById(R.id.imageView1);
		assertEquals(R.drawable.accepted_48, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(DownloadNotifier.getInstance(a).progressMap.containsKey("101"));
	}

	@Test
	public void unpaidBuyGoesToChargeThenCreditBuysAndRetriesTheFailedDownload() throws Exception {
		LibraryActivity a = catalogue();
		open(a, 0);
		BookDetails paid = row(a, 2);
		// Entry 2 costs 2000, the same amount given as credit later, so buying it leaves the
		// credit at exactly 0.
		assertEquals(2000, paid.price);
		View v = bind(a, 2);
		// linearLayout3 is visible on this priced row.
		assertEquals(View.VISIBLE, v.findViewById(R.id.linearLayout3).getVisibility());
		v.findViewById(R.id.imageView1).performClick(); // not bought: the download fails
		// r is the last entry in the download list, the download just started; the test waits for
		// it to reach status 5 and checks its status again after the purchase.
		final common.app.util.download.DownloadResult r = common.app.util.download.DownloadManager.getInstance(a, null).getDownloads().get(common.app.util.download.DownloadManager.getInstance(a, null).getDownloads().size() - 1);
		Net.until(() -> r.status == 5);
		// The row's buy button starts BuyActivity, which first asks for a login; a new account is
		// signed up and the login result is handed back.
		v.findViewById(R.id.reader_font_size_plus).performClick();
		Intent buy = shadowOf(a).getNextStartedActivity();
		BuyActivity b = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
		Intent login = shadowOf(b).getNextStartedActivityForResult().intent; // sign in first
		String user = AccountTest.signUp(Robolectric.buildActivity(LoginActivity.class, login).setup().get());
		shadowOf(b).receiveResult(login, android.app.Activity.RESULT_OK, null);
		// With no credit, the buy button shows msg018 and starts ChargeActivity; after the server
		// gives the user 2000, the second press buys book 102 and the screen finishes.
		b.findViewById(R.id.button_logout).performClick();
		assertEquals(b.getString(R.string.msg018), Net.nextToast());
		assertEquals(ChargeActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		StoreServer.giveCredit(user, 2000);
		b.findViewById(R.id.button_logout).performClick();
		final BookDatabase db = BookDatabase.getInstance(a);
		Net.until(() -> db.getBookByNumber("102") != null && b.isFinishing());
		// Credit falls from 2000 to 0, and the earlier download r ends at status 4.
		assertEquals(0, UserSession.getInstance(b).credit);
		assertEquals(4, r.status);
		// A new BuyActivity for the same book shows msg015 and labels its button msg016.
		BuyActivity again = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
		assertEquals(b.getString(R.string.msg015), Net.toast()); // already bought
		assertEquals(b.getString(R.string.msg016), ((android.widget.Button) again.findViewById(R.id.button_logout)).getText().toString());
		// A session id the server does not know makes the press show msg019, start LoginActivity
		// and leave the user logged out.
		ReflectionHelpers.setField(UserSession.getInstance(b), "sessionId", "expired");
		again.findViewById(R.id.button_logout).performClick();
		assertEquals(b.getString(R.string.msg019), Net.nextToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(!UserSession.getInstance(b).isLoggedIn());
	}

	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the drawable resource of one star image inside the rating bar, so tests can tell a
	 * filled star from an empty one.
	 */
	static int star(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(R.id.ratingBarCustom1).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void catalogueBookDetailsReviewsPageInAndButtonByState() throws Exception {
		LibraryActivity a = catalogue();
		open(a, 0);
		shadowOf(a.listView).performItemClick(1);
		// Opening the second row of the first category gives its BookInfo; h is the header view
		// built from the list's adapter at position 0, while b.adapter holds the reviews.
		final BookInfo b = Robolectric.buildActivity(BookInfo.class, shadowOf(a).getNextStartedActivity()).setup().get();
		final View h = b.listView.getAdapter().getView(0, null, b.listView);
		// The wait covers both the first page of ten reviews and the cover image being set on h.
		Net.until(() -> b.adapter.getCount() == 10 && ((ImageView) h.findViewById(R.id.imageView1)).getDrawable() != null);
		assertEquals("The Quiet Garden", text(h, R.id.textView1));
		// the header on a 480x800 screen: title and button beside the cover, inside the screen
		View screen = b.getWindow().getDecorView(), button = b.listView.getChildAt(0).findViewById(R.id.reader_font_size_plus);
		// Measuring and laying out at 480x800 gives real sizes, so the checks can see that the
		// title and button have width, that the button ends inside 480 wide and 800 high, and that
		// the column starts right of the cover.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		View column = (View) button.getParent(), cover = b.listView.getChildAt(0).findViewById(R.id.imageView1);
		int[] at = new int[2];
		button.getLocationInWindow(at);
		assertTrue(column.findViewById(R.id.textView1).getWidth() > 0 && button.getWidth() > 0 && at[0] + button.getWidth() <= 480);
		assertTrue(column.getLeft() >= cover.getRight() && at[1] + button.getHeight() <= 800);
		assertTrue(text(h, R.id.textView2).matches("Sara Amini\\s+سال 1395"));
		assertEquals("2", text(h, R.id.textView4)); // pages
		assertEquals("A short story about a garden that waits for rain.", text(h, R.id.textView6));
		assertEquals(R.drawable.rating_start_blue, star(h, R.id.imageView3)); // 2.75 of 5
		assertEquals(R.drawable.rating_start_gray, star(h, R.id.imageView4));
		// Binding position 9, the last of ten, asks for the next page; binding it again before
		// that page arrives must not ask a second time, so the count reaches 12 and no more.
		b.adapter.getView(9, null, b.listView);
		b.adapter.getView(9, null, b.listView); // bound again before the next page came: asked once
		Net.until(() -> b.adapter.getCount() == 12);
		// The sleep and the final wait give a duplicate request time to finish, so the count of 12
		// is final.
		Thread.sleep(300);
		Net.until(() -> true);
		assertEquals(12, b.adapter.getCount());
		assertEquals("Ali", ((com.valrovo.reader.gui.update.ReviewItem) b.adapter.getItem(11)).userName);
		// While the book is not installed and its size is known, the button reads msg059, the
		// size, then msg060.
		assertEquals(b.getString(R.string.msg059) + b.item.size + b.getString(R.string.msg060), b.downloadButton.getText().toString());
		h.findViewById(R.id.reader_font_size_minus).performClick();
		assertEquals(b.getString(R.string.msg065), Net.toast()); // review only an installed book
		// With size 0, updateButtons switches the label to msg061; the click installs book 101,
		// the label becomes msg058, and the next click opens the reader on it.
		b.item.size = 0; // size unknown: install
		b.updateButtons();
		assertEquals(b.getString(R.string.msg061), b.downloadButton.getText().toString());
		b.downloadButton.performClick();
		final BookDatabase db = BookDatabase.getInstance(a);
		Net.until(() -> db.getBookByNumber("101") != null);
		Net.until(() -> b.downloadButton.getText().toString().equals(b.getString(R.string.msg058)));
		b.downloadButton.performClick();
		Intent read = shadowOf(b).getNextStartedActivity();
		assertEquals(com.valrovo.reader.engine.engine.ReaderActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(db.getBookByNumber("101").bookId, read.getLongExtra("bookid", -1));
	}

	@Test
	public void aSentReviewShowsInTheReviewList() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// importBook installs package 103 locally, and BookInfo is opened on it through the
		// "bookId" extra.
		com.valrovo.reader.engine.data.BookEntry book = com.valrovo.reader.engine.SampleBooks.importBook(app, 103, "Text");
		// logged out, and login left: the screen closes and sends nothing
		BookInfo before = Robolectric.buildActivity(BookInfo.class, new Intent(app, BookInfo.class).putExtra("bookId", book.bookId)).setup().get();
		before.listView.getAdapter().getView(0, null, before.listView).findViewById(R.id.reader_font_size_minus).performClick();
		com.valrovo.reader.WriteReviewActivity out = Robolectric.buildActivity(com.valrovo.reader.WriteReviewActivity.class,
				shadowOf(before).getNextStartedActivity()).setup().get();
		// RESULT_CANCELED is handed back for the login screen that the review screen started.
		shadowOf(out).receiveResult(shadowOf(out).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
		assertTrue(out.getString(R.string.msg048).equals(Net.toast()) && out.isFinishing());
		final String user = AccountTest.signUp(Robolectric.setupActivity(LoginActivity.class));
		final UserSession session = UserSession.getInstance(app);
		session.displayName = null; // no public name yet: the review screen asks for it
		Intent local = new Intent(app, BookInfo.class).putExtra("bookId", book.bookId);
		BookInfo info = Robolectric.buildActivity(BookInfo.class, local).setup().get();
		info.listView.getAdapter().getView(0, null, info.listView).findViewById(R.id.reader_font_size_minus).performClick();
		com.valrovo.reader.WriteReviewActivity w = Robolectric.buildActivity(com.valrovo.reader.WriteReviewActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		// The review screen fills displayName with the user's name before the review is typed.
		Net.until(() -> user.equals(session.displayName));
		Net.type(w, R.id.editText1, "A fine little book.");
		((android.widget.RatingBar) w.findViewById(R.id.ratingBar1)).setRating(4);
		// Sending shows msg050 and finishes the screen without ever showing msg051.
		w.findViewById(R.id.reader_font_size_plus).performClick();
		assertEquals(w.getString(R.string.msg050), Net.nextToast());
		assertTrue(w.isFinishing() && !org.robolectric.shadows.ShadowToast.showedToast(w.getString(R.string.msg051)));
		// A new BookInfo for the same book loads its reviews from the server; the first carries
		// the user name, the text and the rating 4.
		final BookInfo again = Robolectric.buildActivity(BookInfo.class, local).setup().get();
		Net.until(() -> again.adapter.getCount() > 0);
		com.valrovo.reader.gui.update.ReviewItem first = (com.valrovo.reader.gui.update.ReviewItem) again.adapter.getItem(0);
		assertEquals(user + "|A fine little book.|4", first.userName + "|" + first.text + "|" + first.rating);
	}

	/**
	 * Each dialog's context is unwrapped through getBaseContext until an Activity or a context
	 * that is not a ContextWrapper remains, and dialogs belonging to SlideActivity are left out.
	 */
	private static java.util.List<android.app.Dialog> catalogueOffers() {
		java.util.List<android.app.Dialog> offers = new java.util.ArrayList<>();
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			android.content.Context c = d.getContext();
			while (c instanceof android.content.ContextWrapper && !(c instanceof android.app.Activity))
				c = ((android.content.ContextWrapper) c).getBaseContext();
			if (!(c instanceof SlideActivity)) // the main screen's own app update check may show one too
				offers.add(d);
		}
		return offers;
	}

	@Test
	public void offlineCatalogueAndDownloadsScreen() throws Exception {
		Intent[] routes = Net.fromMenu(6, 7); // the main screen's menu: offline catalogue, downloads
		// the newer catalogue is offered once, by the screen's own check, not by the list it reads
		Robolectric.buildActivity(OfflineLibraryActivity.class, routes[0]).setup();
		// After the first offer appears, the sleep and the drain give a second offer time to show
		// before the count is taken.
		Net.until(() -> catalogueOffers().size() > 0);
		Thread.sleep(300);
		Net.until(() -> true);
		assertEquals(1, catalogueOffers().size());
		((android.app.AlertDialog) catalogueOffers().get(0)).getButton(-1).performClick();
		Net.until(() -> "2".equals(android.preference.PreferenceManager.getDefaultSharedPreferences(
				RuntimeEnvironment.getApplication()).getString("baseurlversion", "")));
		final OfflineLibraryActivity o = Robolectric.buildActivity(OfflineLibraryActivity.class, routes[0]).setup().get();
		Net.until(() -> o.adapter != null && o.adapter.getCount() == 2);
		o.listView.getLayoutParams().height = 20; // rows taller than the list: scrolled part way into the first
		o.listView.requestLayout();
		Net.until(() -> o.listView.getChildCount() > 0);
		// setSelectionFromTop(0, -5) puts the first row 5 pixels above the top, and after opening
		// a row and going back the list must return to that offset.
		o.listView.setSelectionFromTop(0, -5);
		Net.until(() -> o.listView.getChildAt(0).getTop() == -5);
		shadowOf(o.listView).performItemClick(1);
		Net.until(() -> o.adapter.getCount() == 3);
		new OfflineSearchListener(o).onQueryTextSubmit("River");
		o.onBackPressed(); // before the search's list came: the search is dropped
		assertEquals(2, o.adapter.getCount());
		Net.until(() -> o.listView.getChildAt(0) != null && o.listView.getChildAt(0).getTop() == -5); // back at the same offset
		assertEquals(2, o.adapter.getCount());
		new OfflineSearchListener(o).onQueryTextSubmit("River");
		Net.until(() -> o.adapter.getCount() == 1);
		// The search leaves one row, kept as river so its status can be watched after the
		// download.
		final BookDetails river = (BookDetails) o.adapter.getItem(0);
		shadowOf(o.listView).performItemClick(0); // details of an offline row, which has no download line
		BookInfo info = Robolectric.buildActivity(BookInfo.class, shadowOf(o).getNextStartedActivity()).setup().get();
		assertEquals("Songs of the River", text(info.listView.getAdapter().getView(0, null, info.listView), R.id.textView1));
		// Tapping the row icon downloads and installs book 103; the test waits for the row's
		// status text to change and for the database to hold number 103.
		o.adapter.getView(0, null, o.listView).findViewById(R.id.imageView1).performClick();
		Net.until(() -> "مطالعه".equals(river.status));
		assertNotNull(BookDatabase.getInstance(o).getBookByNumber("103"));
		// The downloads screen, opened from its menu route, lists this download last with id 103,
		// and its button shows the same status text as the row.
		DownloadManagerActivity d = Robolectric.buildActivity(DownloadManagerActivity.class, routes[1]).setup().get();
		assertTrue(d.adapter.getCount() > 0);
		DownloadItem item = (DownloadItem) d.adapter.getItem(d.adapter.getCount() - 1);
		assertEquals(103, item.id);
		android.widget.Button button = (android.widget.Button) d.adapter.getView(d.adapter.getCount() - 1, null, (android.view.ViewGroup) d.findViewById(R.id.listView1)).findViewById(R.id.button1);
		assertEquals("مطالعه", button.getText().toString());
		river.type = null; // an offline row with no type is bound as a book row
		assertEquals(View.VISIBLE, o.adapter.getView(0, null, o.listView).findViewById(R.id.imageView1).getVisibility());
	}

	/**
	 * Both helpers build a new view for the row on each call, so a returned button or icon
	 * reflects the item at that moment.
	 */
	static android.widget.Button button(DownloadManagerActivity d, int row) {
		return (android.widget.Button) d.adapter.getView(row, null, (android.view.ViewGroup) d.findViewById(R.id.listView1)).findViewById(R.id.button1);
	}

	static ImageView icon(DownloadManagerActivity d, int row, int id) {
		return (ImageView) d.adapter.getView(row, null, (android.view.ViewGroup) d.findViewById(R.id.listView1)).findViewById(id);
	}

	@Test
	public void downloadsScreenPausesResumesRetriesInstallsReadsAndRemoves() throws Exception {
		LibraryActivity a = catalogue();
		open(a, 0);
		StoreServer.stop(); // the server is down: the download fails
		bind(a, 1).findViewById(R.id.imageView1).performClick();
		final common.app.util.download.DownloadManager m = common.app.util.download.DownloadManager.getInstance(a, null);
		// The test waits for the first download to reach status 5 before starting the server
		// again.
		Net.until(() -> m.getDownloads().get(0).status == 5);
		Net.start();
		// The notification with id 0 carries a pending intent; its saved intent opens the
		// downloads screen as a tap on it would.
		android.app.Notification n = shadowOf((android.app.NotificationManager) a.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(0);
		final DownloadManagerActivity d = Robolectric.buildActivity(DownloadManagerActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		assertEquals("تلاش مجدد", button(d, 0).getText().toString());
		button(d, 0).performClick(); // retry: downloaded, then installed as the row shows it
		// The retry also installs the book, so installedBooks holds one entry and the row's button
		// then opens the reader with that book's id.
		Net.until(() -> d.installedBooks != null && d.installedBooks.length == 1);
		assertEquals("مطالعه", button(d, 0).getText().toString());
		button(d, 0).performClick();
		assertEquals(d.installedBooks[0].bookId, shadowOf(d).getNextStartedActivity().getLongExtra("bookid", -1));
		// Back to the top list, then into the second category for another download.
		a.onBackPressed();
		open(a, 1);
		final DownloadManagerActivity d2;
		synchronized (StoreServer.class) { // the server answers only after the pause
			bind(a, 0).findViewById(R.id.imageView1).performClick();
			// Row 1 is the new download, held back by the server monitor; its icon shows pause,
			// and the click pauses it.
			d2 = Robolectric.buildActivity(DownloadManagerActivity.class).create().get(); // shown, left unbound
			assertEquals(R.drawable.media_pause, shadowOf(icon(d2, 1, R.id.imageView2).getDrawable()).getCreatedFromResId());
			icon(d2, 1, R.id.imageView2).performClick();
		}
		// Once the item reaches status 3 the icon shows play, and a click resumes it until the
		// manager reports status 4.
		Net.until(() -> ((DownloadItem) d2.adapter.getItem(1)).status == 3);
		assertEquals(R.drawable.media_play, shadowOf(icon(d2, 1, R.id.imageView2).getDrawable()).getCreatedFromResId());
		icon(d2, 1, R.id.imageView2).performClick(); // resume
		Net.until(() -> m.getDownloads().get(1).status == 4);
		d2.finish(); // left before the finished download was installed
		// The row 1 button is kept and clicked only after row 0 is bound; the kept view must still
		// change to the installing label, and the install ends with two installed books.
		final DownloadManagerActivity d3 = Robolectric.setupActivity(DownloadManagerActivity.class);
		android.widget.Button install = button(d3, 1);
		assertEquals("نصب", install.getText().toString());
		button(d3, 0); // another row bound after it
		install.performClick();
		assertEquals("در حال نصب ", install.getText().toString());
		Net.until(() -> d3.installedBooks != null && d3.installedBooks.length == 2);
		assertEquals("مطالعه", button(d3, 1).getText().toString());
		// Removing row 0 deletes the first download, so the manager's first entry becomes the one
		// with id 103.
		icon(d3, 0, R.id.imageView1).performClick(); // remove
		assertEquals(1, d3.adapter.getCount());
		assertEquals(103, m.getDownloads().get(0).id);
	}

	@Test
	public void aFinishedDownloadInstallsOnceAndTheScreenLeavesNoObserver() throws Exception {
		LibraryActivity a = catalogue();
		open(a, 0);
		// Building and destroying a downloads screen must leave the database observer count
		// unchanged.
		java.util.Observable db = ReflectionHelpers.getField(BookDatabase.getInstance(a), "observable");
		int observers = db.countObservers();
		Robolectric.buildActivity(DownloadManagerActivity.class).setup().destroy();
		assertEquals(observers, db.countObservers());
		final DownloadManagerActivity d;
		synchronized (StoreServer.class) { // the server answers only after the screen is up
			bind(a, 1).findViewById(R.id.imageView1).performClick();
			d = Robolectric.buildActivity(DownloadManagerActivity.class).create().get(); // left unbound
		}
		// The first item is the download just started; the test waits until it reaches status 4
		// and is marked completed.
		final DownloadItem done = (DownloadItem) d.adapter.getItem(0);
		Net.until(() -> done.status == 4 && done.completed);
		android.view.ViewGroup list = (android.view.ViewGroup) d.findViewById(R.id.listView1);
		View row;
		synchronized (com.valrovo.reader.engine.BookImporter.getInstance(d)) { // the import waits until both binds are seen
			row = d.adapter.getView(0, null, list);
			assertEquals("در حال نصب ", text(row, R.id.button1)); // its first bind installs it
			assertEquals("نصب", button(d, 0).getText().toString()); // a later bind does not again
		}
		// A failed item added next is bound into the recycled row view, and its button must be
		// enabled, so the installing row's state does not carry over.
		DownloadItem failed = new DownloadItem(d);
		failed.status = 5;
		d.adapter.add(failed);
		assertTrue(d.adapter.getView(1, row, list).findViewById(R.id.button1).isEnabled()); // retry on the recycled row
		// The one install started by the first bind finishes with a single installed book.
		Net.until(() -> d.installedBooks != null && d.installedBooks.length == 1);
	}

	@Test
	public void registrationPromptOpensSignInAndAdPageShowsItsUrl() {
		// The registration screen's button starts LoginActivity and finishes the screen.
		ActivityRegisteration r = Robolectric.setupActivity(ActivityRegisteration.class);
		r.findViewById(R.id.reader_font_size_plus).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertTrue(r.isFinishing());
		// The ad screen loads its url extra into the WebView; built without that extra, the screen
		// finishes at once.
		AdShowActivity ad = Robolectric.buildActivity(AdShowActivity.class, new Intent().putExtra("url", "http://www.reader-home.example/")).setup().get();
		assertEquals("http://www.reader-home.example/", shadowOf((android.webkit.WebView) ad.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(Robolectric.setupActivity(AdShowActivity.class).isFinishing());
	}
}
