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

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	@Before
	public void server() throws Exception {
		Net.start();
		UserSession.getInstance(RuntimeEnvironment.getApplication()).logout();
	}

	static LibraryActivity catalogue() throws Exception {
		final LibraryActivity a = Robolectric.setupActivity(LibraryActivity.class);
		Net.until(() -> a.adapter != null && !a.loading);
		return a;
	}

	static void open(final LibraryActivity a, int row) throws Exception {
		final Object old = a.adapter;
		shadowOf(a.listView).performItemClick(row);
		Net.until(() -> a.adapter != old && !a.loading);
	}

	static BookDetails row(LibraryActivity a, int i) {
		return (BookDetails) a.adapter.getItem(i);
	}

	static View bind(LibraryActivity a, int i) {
		return a.adapter.getView(i, null, a.listView);
	}

	@Test
	public void browseHistoryAndSearch() throws Exception {
		LibraryActivity a = catalogue();
		assertEquals(2, a.adapter.getCount());
		assertEquals("Stories", row(a, 0).title);
		open(a, 0);
		assertEquals("Stories", a.adapter.query);
		assertEquals(3, a.adapter.getCount());
		open(a, 0);
		assertEquals("Short stories", a.adapter.query);
		assertEquals(2, a.history.size());
		a.onBackPressed();
		assertEquals("Stories", a.adapter.query);
		a.onBackPressed();
		assertEquals(0, a.history.size());
		assertEquals(2, a.adapter.getCount());
		new LibrarySearchListener(a).onQueryTextSubmit("river");
		Net.until(() -> !a.loading && a.adapter.getCount() == 1);
		assertEquals("Songs of the River", row(a, 0).title);
		shadowOf(a.listView).performItemClick(0);
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(BookInfo.class.getName(), info.getComponent().getClassName());
	}

	@Test
	public void downloadFromRowInstallsAndMarksIt() throws Exception {
		LibraryActivity a = catalogue();
		open(a, 0);
		View v = bind(a, 1);
		assertEquals("The Quiet Garden", row(a, 1).title);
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
		assertEquals(2000, paid.price);
		View v = bind(a, 2);
		assertEquals(View.VISIBLE, v.findViewById(R.id.linearLayout3).getVisibility());
		v.findViewById(R.id.imageView1).performClick(); // not bought: the download fails
		final common.app.util.download.DownloadResult r = common.app.util.download.DownloadManager.getInstance(a, null).getDownloads().get(common.app.util.download.DownloadManager.getInstance(a, null).getDownloads().size() - 1);
		Net.until(() -> r.status == 5);
		v.findViewById(R.id.reader_font_size_plus).performClick();
		Intent buy = shadowOf(a).getNextStartedActivity();
		String user = AccountTest.signUp(Robolectric.setupActivity(LoginActivity.class));
		BuyActivity b = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
		b.findViewById(R.id.button_logout).performClick();
		assertEquals(b.getString(R.string.msg018), Net.nextToast());
		assertEquals(ChargeActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		StoreServer.giveCredit(user, 2000);
		b.findViewById(R.id.button_logout).performClick();
		final BookDatabase db = BookDatabase.getInstance(a);
		Net.until(() -> db.getBookByNumber("102") != null && b.isFinishing());
		assertEquals(0, UserSession.getInstance(b).credit);
		assertEquals(4, r.status);
	}

	@Test
	public void bookDetailsAndReviewsPageIn() throws Exception {
		LibraryActivity a = catalogue();
		open(a, 0);
		Intent info = new Intent(a, BookInfo.class).putExtra("isItem", true).putExtra("obj", row(a, 1));
		final BookInfo b = Robolectric.buildActivity(BookInfo.class, info).setup().get();
		Net.until(() -> b.adapter.getCount() == 10);
		b.adapter.getView(9, null, b.listView);
		Net.until(() -> b.adapter.getCount() == 12);
		assertEquals("Ali", ((com.valrovo.reader.gui.update.ReviewItem) b.adapter.getItem(11)).userName);
		assertTrue(b.downloadButton.getText().length() > 0);
		b.downloadButton.performClick();
		final BookDatabase db = BookDatabase.getInstance(a);
		Net.until(() -> db.getBookByNumber("101") != null);
		Net.until(() -> b.downloadButton.getText().toString().equals(b.getString(R.string.msg058)));
	}

	@Test
	public void offlineCatalogueAndDownloadsScreen() throws Exception {
		android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
		new com.valrovo.reader.gui.update.UpdateHost(host);
		Net.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(-1).performClick();
		Net.until(() -> "2".equals(android.preference.PreferenceManager.getDefaultSharedPreferences(host).getString("baseurlversion", "")));
		final OfflineLibraryActivity o = Robolectric.setupActivity(OfflineLibraryActivity.class);
		Net.until(() -> o.adapter != null && o.adapter.getCount() == 2);
		shadowOf(o.listView).performItemClick(1);
		Net.until(() -> o.adapter.getCount() == 3);
		o.onBackPressed();
		assertEquals(2, o.adapter.getCount());
		new OfflineSearchListener(o).onQueryTextSubmit("River");
		Net.until(() -> o.adapter.getCount() == 1);
		final BookDetails river = (BookDetails) o.adapter.getItem(0);
		o.adapter.getView(0, null, o.listView).findViewById(R.id.imageView1).performClick();
		Net.until(() -> "مطالعه".equals(river.status));
		assertNotNull(BookDatabase.getInstance(o).getBookByNumber("103"));
		DownloadManagerActivity d = Robolectric.setupActivity(DownloadManagerActivity.class);
		assertTrue(d.adapter.getCount() > 0);
		DownloadItem item = (DownloadItem) d.adapter.getItem(d.adapter.getCount() - 1);
		assertEquals(103, item.id);
		android.widget.Button button = (android.widget.Button) d.adapter.getView(d.adapter.getCount() - 1, null, (android.view.ViewGroup) d.findViewById(R.id.listView1)).findViewById(R.id.button1);
		assertEquals("مطالعه", button.getText().toString());
	}
}
