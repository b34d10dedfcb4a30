/*
 * Drives the library screens under Robolectric with book packages that are really written and
 * imported. Each test writes packages into a fresh storage folder, imports them, builds the
 * activities and clicks through them, then checks the started intents, the list contents and the
 * files on disk. The @Before step resets the storage and two singletons, so no instance from an
 * earlier test is reused. settle() lets background loading finish, and next() pops the last
 * started intent. Tests reach the main screen's pages by fragment index: 0 is the dashboard and 1
 * is the library list.
 */
package com.valrovo.reader.gui.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.BookImporter;
import com.valrovo.reader.engine.SampleBooks;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.data.Highlight;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.gui.settings.AppSettings;
import com.valrovo.stub.BookPackageWriter;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's pages and the screens they and the menu lead to, on imported books. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryScreensTest {
	/**
	 * The application context used by every helper; JUnit builds a new test object for each test
	 * method, so this field and dir never carry from one test into another.
	 */
	Context c = RuntimeEnvironment.getApplication();
	/**
	 * The storage folder returned by SampleBooks.storage for this test; add() writes its packages
	 * here, and later tests build paths such as dir + "/b7.pkg" from it.
	 */
	File dir;

	@Before
	public void storage() throws Exception {
		dir = SampleBooks.storage(c);
		// Clearing these static instance fields makes BookInstaller and AudioPlayer build a new
		// instance on next use, instead of reusing one made in an earlier test.
		ReflectionHelpers.setStaticField(BookInstaller.class, "instance", null);
		ReflectionHelpers.setStaticField(com.valrovo.reader.engine.AudioPlayer.class, "instance", null);
	}

	/**
	 * Writes package number to dir/b<number>.pkg with the title "Title <number>" and the given
	 * author, then imports it; add(2, "B") writes b2.pkg and returns the entry for "Title 2".
	 * Other tests rely on that file name, as install(dir + "/b7.pkg") does.
	 */
	BookEntry add(int number, String author) throws Exception {
		String path = dir + "/b" + number + ".pkg";
		BookPackageWriter.write(path, number, "Title " + number, author, "1392", "About", SampleBooks.TEXT,
				"cover".getBytes(), Collections.<String, byte[]>emptyMap());
		// The returned entry carries the bookId and dirPath that the tests later compare against
		// intents and against the file system.
		return BookImporter.getInstance(c).importFromPath(path);
	}

	/**
	 * Runs twenty rounds of a 25 ms sleep followed by draining the main looper, about half a
	 * second in all; the sleep gives worker threads time to post their results, and idle() then
	 * delivers them on the main thread.
	 */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Each call consumes one recorded intent and returns null when none is left, so a test reads
	 * it right after the click that caused it.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Passes only when the intent names ReaderActivity and its "bookid" extra equals bookId; the
	 * -1 default makes a missing extra fail.
	 */
	static void assertOpens(Intent i, long bookId) {
		assertEquals(ReaderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(bookId, i.getLongExtra("bookid", -1));
	}

	/**
	 * Child indexes count the list's views, so a header shifts them: on the library page child 0
	 * is the count text and the first cover row is child 1.
	 */
	static ViewGroup coverRow(ListView list, int row) {
		return (ViewGroup) list.getChildAt(row).findViewById(R.id.linearlayout1);
	}

	@Test
	public void dashboardOpensRecentBooksNewestFirstHelpAndWebsite() throws Exception {
		// The older book gets a lastReadTime of 5000 and is saved, yet the first cover of the
		// first row must still open the newer book.
		BookEntry older = add(1, "A"), newer = add(2, "B");
		older.lastReadTime = 5000;
		BookDatabase.getInstance(c).updateBook(older, true);
		SlideActivity main = Robolectric.buildActivity(SlideActivity.class).setup().get();
		settle();
		// Fragment 0 is the dashboard; its list holds the cover row as child 0 and a footer with
		// two buttons as child 1.
		ListView list = (ListView) main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView1);
		// Both books fit in one row, and the first cover has no left margin.
		assertEquals(2, coverRow(list, 0).getChildCount());
		assertEquals(0, ((ViewGroup.MarginLayoutParams) coverRow(list, 0).getChildAt(0).getLayoutParams()).leftMargin);
		coverRow(list, 0).getChildAt(0).performClick();
		assertOpens(next(main), newer.bookId);
		// The footer's first child starts the help screen and its second the website intent.
		ViewGroup footer = (ViewGroup) list.getChildAt(1);
		footer.getChildAt(0).performClick();
		Intent help = next(main);
		assertTrue(help.getBooleanExtra("isHelp", false));
		// the help page hides the version and the link that the about page shows
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class, help).setup().get();
		assertEquals("Help", page.getSupportActionBar().getTitle());
		assertEquals(View.GONE, page.findViewById(R.id.textView1).getVisibility());
		// Built with no intent, the isHelp extra falls back to false, so the same activity shows
		// the About title and a line starting with Version in textView1.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("About", about.getSupportActionBar().getTitle());
		assertTrue(((TextView) about.findViewById(R.id.textView1)).getText().toString().startsWith("Version"));
		footer.getChildAt(1).performClick();
		Intent web = next(main);
		// The website button sends an ACTION_VIEW intent that carries the site's address as its
		// data.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.bookcenter.example", web.getDataString());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w150dp-h600dp")
	public void dashboardFitsItsCoversToANarrowScreenAndToANewWidth() throws Exception {
		add(1, "A");
		add(2, "B");
		add(3, "C");
		SlideActivity main = Robolectric.buildActivity(SlideActivity.class).setup().get();
		settle();
		DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().getFragments().get(0);
		ListView list = (ListView) dashboard.getView().findViewById(R.id.listView1);
		// At 150dp wide, set by the test's Config qualifiers, only one of the three covers fits in
		// a row.
		assertEquals(1, coverRow(list, 0).getChildCount());
		// The test passes the new 600dp configuration to onConfigurationChanged itself, then
		// builds a fresh row through the adapter rather than reading the list's existing children;
		// three covers then fit.
		RuntimeEnvironment.setQualifiers("w600dp-h800dp");
		dashboard.onConfigurationChanged(c.getResources().getConfiguration());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(3, ((ViewGroup) row.findViewById(R.id.linearlayout1)).getChildCount());
	}

	@Test
	public void installedBooksOpenShowInfoFilterSearchAndDelete() throws Exception {
		BookEntry hafez = add(1, "HAFEZ"), rumi = add(2, "RUMI");
		SlideActivity main = Robolectric.buildActivity(SlideActivity.class).setup().get();
		// The library list is page 1 of the pager; settle() lets its books load before the list is
		// read.
		main.viewPager.setCurrentItem(1);
		settle();
		LibraryListFragment page = (LibraryListFragment) main.getSupportFragmentManager().getFragments().get(1);
		ListView grid = (ListView) page.getView().findViewById(R.id.listView1);
		// The grid's adapter is a HeaderViewListAdapter because of the count header; the wrapped
		// BookGridAdapter holds the shown books and the action mode that a long press starts.
		BookGridAdapter covers = (BookGridAdapter) ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
		// Child 0 is that header, so covers start at child 1; here the first cover has a left
		// margin of 1, unlike the dashboard's 0.
		assertEquals("Books: 2 in your library", ((TextView) grid.getChildAt(0)).getText());
		assertEquals(2, coverRow(grid, 1).getChildCount());
		assertEquals(1, ((ViewGroup.MarginLayoutParams) coverRow(grid, 1).getChildAt(0).getLayoutParams()).leftMargin);
		// Covers are in import order, so child 1 of the row is the second book.
		coverRow(grid, 1).getChildAt(1).performClick();
		assertOpens(next(main), rumi.bookId);

		// A long press on the first cover starts the action mode; its menu item with id 1 then
		// starts BookInfo for that book.
		coverRow(grid, 1).getChildAt(0).performLongClick();
		new BookActionModeCallback(page).onActionItemClicked(covers.actionMode, new ActionMenuItem(main, 0, 1, 0, 0, ""));
		BookInfo info = Robolectric.buildActivity(BookInfo.class, next(main)).setup().get();
		assertEquals("Title 1", ((TextView) info.findViewById(R.id.textView1)).getText().toString());

		// Menu id 1231 opens a dialog, and choosing its item 1 leaves only the second book in the
		// adapter; menu id 1233 then brings both books back.
		page.onOptionsItemSelected(new ActionMenuItem(main, 0, 1231, 0, 0, ""));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		assertEquals(Collections.singletonList(rumi.bookId), ids(covers.books));
		page.onOptionsItemSelected(new ActionMenuItem(main, 0, 1233, 0, 0, ""));
		settle();
		assertEquals(2, covers.books.size());
		// the search box: lower case finds the title too, and the list page comes forward
		main.viewPager.setCurrentItem(0);
		new SearchQueryListener(main).onQueryTextSubmit("title 1");
		settle();
		assertEquals(1, main.viewPager.getCurrentItem());
		assertEquals(Collections.singletonList(hafez.bookId), ids(covers.books));

		// delete the long-pressed book (with its info screen still open)
		new BookActionModeCallback(page).onActionItemClicked(covers.actionMode, new ActionMenuItem(main, 0, 0, 0, 0, ""));
		// Item id 0 of the still-active action mode asks for confirmation; button -1 is
		// DialogInterface.BUTTON_POSITIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		settle();
		// Deleting removes the first book's folder and its database row, and the other book's
		// folder stays in place.
		assertFalse(new File(hafez.dirPath).exists());
		assertNull(BookDatabase.getInstance(c).getBookById(hafez.bookId));
		assertTrue(new File(rumi.dirPath).exists());
	}

	/**
	 * Keeps list order, so the assertions check the order of the ids as well as which ids are
	 * present.
	 */
	static List<Long> ids(List<BookEntry> books) {
		List<Long> ids = new java.util.ArrayList<Long>();
		for (BookEntry b : books)
			ids.add(b.bookId);
		return ids;
	}

	/**
	 * Opens installActivity on a file URI for the package and runs settle() so the file has been
	 * read before the screen is returned.
	 */
	installActivity install(String pkg) throws Exception {
		installActivity in = Robolectric.buildActivity(installActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(pkg)))).setup().get();
		settle();
		return in;
	}

	@Test
	public void aPackageFileIsPreviewedInstalledAndOpened() throws Exception {
		// makePackage writes package number 7 into dir and returns its path.
		String pkg = SampleBooks.makePackage(dir, 7, SampleBooks.TEXT);
		org.robolectric.android.controller.ActivityController<installActivity> screen = Robolectric.buildActivity(
				installActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(pkg)))).setup();
		settle();
		// turning the screen keeps the loaded file: it is not read again
		int read = new File(AppSettings.downloadsPath).list().length;
		installActivity in = screen.recreate().get();
		settle();
		assertEquals(read, new File(AppSettings.downloadsPath).list().length);
		assertEquals("Title 7", in.titleText.getText().toString());
		assertEquals("1 سال 1392", in.subtitleText.getText().toString());
		assertTrue(in.messageText.getText().toString().matches("\\d+ B")); // the book's size in the package
		Button button = (Button) in.findViewById(R.id.button1);
		// The first click installs the book and changes the message; the same button then opens
		// the reader on the installed entry.
		button.performClick();
		settle();
		assertEquals("The book is installed.", ((TextView) in.findViewById(R.id.textView3)).getText());
		// The book is looked up by its package number, given as the string "7".
		BookEntry installed = BookDatabase.getInstance(c).getBookByNumber("7");
		assertTrue(new File(installed.dirPath).isDirectory());
		button.performClick();
		assertOpens(next(in), installed.bookId);
	}

	@Test
	public void anInstalledBookIsOfferedToOpenAndAnotherFileShowsItself() throws Exception {
		// Number 7 is imported before its package file is opened, so the screen reports it as
		// installed, its button opens the existing entry, and the database still holds one book.
		BookEntry seven = add(7, "A");
		installActivity in = install(dir + "/b7.pkg");
		assertEquals("This book is already installed.", ((TextView) in.findViewById(R.id.textView3)).getText());
		in.findViewById(R.id.button1).performClick();
		assertOpens(next(in), seven.bookId);
		assertEquals(1, BookDatabase.getInstance(c).getAllBooks().length);
		// A different package, number 8, is previewed with its own title rather than the installed
		// book's.
		assertEquals("Title 8", install(SampleBooks.makePackage(dir, 8, SampleBooks.TEXT)).titleText.getText().toString());
	}

	@Test
	public void notesPagesSearchAndATapOpensTheReaderAtTheItem() throws Exception {
		BookEntry book = add(1, "A");
		BookDatabase db = BookDatabase.getInstance(c);
		// The traced intents show the second constructor argument arriving as startIndex and the
		// fifth as blockNumber: 3 and 2 for this highlight, 4 and 5 for the next.
		db.insertHighlight(new Highlight((int) book.bookId, 3, 9, 0, 2, "linked words", "Chapter one", "A note"));
		db.insertHighlight(new Highlight((int) book.bookId, 4, 4, 0, 5, "here", "Section two", null));
		db.insertHighlight(new Highlight((int) book.bookId, 1, 6, 0, 0, "Plain", "Chapter one", null));
		// The title strip is tied to the same ViewPager object, and page 2 of the pager is titled
		// Bookmarks.
		NoteSliderActivity notes = Robolectric.buildActivity(NoteSliderActivity.class).setup().get();
		ViewPager pager = (ViewPager) notes.findViewById(R.id.pager);
		assertSame(pager, ReflectionHelpers.getField(notes.findViewById(R.id.titles), "mViewPager"));
		assertEquals("Bookmarks", pager.getAdapter().getPageTitle(2));
		HighlightFragment first = (HighlightFragment) notes.getSupportFragmentManager().getFragments().get(0);
		// The first page shows one of the three entries, the one with a note, which is also the
		// one the "note" search finds.
		assertEquals(1, first.listView.getAdapter().getCount());
		// Each query goes through a new HighlightSearchListener; a query that matches nothing
		// empties the adapter, and "note" brings the noted item back at position 0.
		new HighlightSearchListener(first).onQueryTextChange("nothing");
		assertEquals(0, first.listView.getAdapter().getCount());
		new HighlightSearchListener(first).onQueryTextChange("note");
		shadowOf(first.listView).performItemClick(0);
		Intent open = next(notes);
		assertOpens(open, book.bookId);
		assertEquals(2, open.getIntExtra("blockNumber", -1));
		assertEquals(3, open.getIntExtra("startIndex", -1));

		// The all-notes screen lists all three entries; its position 1 is the second one inserted,
		// whose tap reports blockNumber 5 and startIndex 4, and the screen then finishes.
		GeneralHighlightListActivity all = Robolectric.buildActivity(GeneralHighlightListActivity.class).setup().get();
		ListView list = (ListView) all.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		open = next(all);
		assertOpens(open, book.bookId);
		assertEquals(5, open.getIntExtra("blockNumber", -1));
		assertEquals(4, open.getIntExtra("startIndex", -1));
		assertTrue(all.isFinishing());

		// a recreated notes screen keeps each page's kind: the second page lists the marked ranges
		db.insertHighlight(new Highlight((int) book.bookId, 7, 9, 0, 0, "Plain again", "Chapter one", null));
		// recreate() right after setup makes the pages come back from saved state; the second page
		// is found by the tag FragmentPagerAdapter gives it, "android:switcher:" plus the pager id
		// and the position.
		notes = Robolectric.buildActivity(NoteSliderActivity.class).setup().recreate().get();
		HighlightFragment second = (HighlightFragment) notes.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		// Two entries: the plain highlight from before and the one inserted just above.
		assertEquals(2, second.listView.getAdapter().getCount());
	}

	@Test
	public void settingsTakeEffectInTheReaderAndTheMainScreen() throws Exception {
		BookEntry book = add(1, "A");
		// The screen_on box is cleared and the settings screen paused before the reader is built,
		// and the reader's window must then lack FLAG_KEEP_SCREEN_ON.
		org.robolectric.android.controller.ActivityController<PrefActivity> prefs = Robolectric.buildActivity(PrefActivity.class).setup();
		((CheckBoxPreference) prefs.get().findPreference("screen_on")).setChecked(false);
		prefs.pause();
		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class,
				new Intent(c, ReaderActivity.class).putExtra("bookid", book.bookId)).setup().get();
		assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// commit() writes the first value of the display type list before the main screen is
		// built, which must then use TabTwoListMode as page 1.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("display_books_type",
				c.getResources().getStringArray(R.array.pref_display_book_list_values)[0]).commit();
		SlideActivity main = Robolectric.buildActivity(SlideActivity.class).setup().get();
		assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof TabTwoListMode);
	}

	@Test
	public void settingsMoveTheLibraryWithItsBooksToTheChosenFolder() throws Exception {
		BookEntry book = add(1, "A");
		File chosen = new File(dir, "card");
		chosen.mkdirs();
		PrefActivity prefs = Robolectric.buildActivity(PrefActivity.class).setup().get();
		// The storage button starts the folder browser for a result; the test builds the browser
		// on the chosen folder, picks that folder and hands the browser's result intent back to
		// the settings screen.
		prefs.storageButton.performClick();
		Intent browse = shadowOf(prefs).getNextStartedActivityForResult().intent;
		com.valrovo.reader.FileBrowserActivity browser = Robolectric.buildActivity(com.valrovo.reader.FileBrowserActivity.class,
				browse.putExtra("ua.com.vassiliev.androidfilebrowser.directoryPath", chosen.getPath())).setup().get();
		browser.findViewById(R.id.selectCurrentDirectoryButton).performClick();
		shadowOf(prefs).receiveResult(browse, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		// The library is placed in a books folder inside the chosen one.
		assertEquals(chosen + "/books", AppSettings.getBooksDirectory());
		// a second move rewrites the paths from the folder that the first one chose
		String second = dir + "/sd";
		// relocateStorage is called directly; the book's dirPath becomes second/books/<its folder
		// name>, and the folder at the old path is gone.
		AppSettings.relocateStorage(second, c);
		BookEntry moved = BookDatabase.getInstance(c).getBookById(book.bookId);
		assertEquals(second + "/books/" + new File(book.dirPath).getName(), moved.dirPath);
		assertFalse(new File(book.dirPath).exists());
		// A reader opened on the moved book stays open, so it finds the book at its new path.
		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class,
				new Intent(c, ReaderActivity.class).putExtra("bookid", book.bookId)).setup().get();
		settle();
		assertFalse(reader.isFinishing());
		// a library folder whose parent folder is not there yet is made whole when settings show it
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("installPath", dir + "/fresh/books").commit();
		AppSettings.loadSettings(c);
		Robolectric.buildActivity(PrefActivity.class).setup();
		assertTrue(new File(dir, "fresh/books").isDirectory());
	}

	@Test
	public void localBooksListTheInstalledTitlesAndATapOpensOne() throws Exception {
		add(1, "A");
		BookEntry two = add(2, "B");
		// Child 1 of the list is the second book imported, and a tap on position 1 opens it in the
		// reader.
		LocalAppActivity local = Robolectric.buildActivity(LocalAppActivity.class).setup().get();
		ListView list = (ListView) local.findViewById(R.id.listView1);
		assertEquals("Title 2", ((TextView) list.getChildAt(1).findViewById(R.id.packge_title)).getText().toString());
		shadowOf(list).performItemClick(1);
		assertOpens(next(local), two.bookId);
	}
}
