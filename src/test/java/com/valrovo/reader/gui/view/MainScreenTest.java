/*
 * Checks the splash screen, the main screen's pages and menu routes, its database observers and
 * the book list filters driven by broadcasts, all under Robolectric. Before each test the
 * BookDatabase singleton is cleared and AppSettings is reloaded, so each test gets its own
 * database. book() writes rows straight into the database, and load() runs a BookSearchLoader on
 * the test thread so filter results can be read at once.
 */
package com.valrovo.reader.gui.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.valrovo.reader.R;
import com.valrovo.reader.SplashActivity;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.gui.settings.AppSettings;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

	@org.junit.Before
	public void freshDatabase() throws Exception {
		// The database is a process-wide singleton; each test gets its own.
		java.lang.reflect.Field f = BookDatabase.class.getDeclaredField("instance");
		// setAccessible lets reflection write the static field whatever its access; setting it to
		// null makes the next getInstance build a new database.
		f.setAccessible(true);
		f.set(null, null);
		// Settings are loaded again once the database is cleared, so each test starts from the
		// stored preferences.
		AppSettings.loadSettings(RuntimeEnvironment.getApplication());
	}

	/**
	 * Samples the splash picture at pixel (2, 2) and masks it with 0xffffff to drop the alpha
	 * byte, so tests compare plain RGB values.
	 */
	private static int splashColour(SplashActivity a) {
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		return b.getPixel(2, 2) & 0xffffff;
	}

	@Test
	@Config(qualifiers = "fa")
	public void splashShowsTheLanguagePictureAndATapOpensTheMainScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Under the fa qualifier the splash shows the picture whose sample pixel is 0x3f51b5.
		assertEquals(0x3f51b5, splashColour(splash));
		splash.findViewById(R.id.imageView1).performClick();
		// The main screen may start only after a delay, so the loop drains the main looper up to
		// 50 times, 20 ms apart, and stops once the splash is finishing.
		for (int t = 0; t < 50 && !splash.isFinishing(); t++) {
			try { Thread.sleep(20); } catch (InterruptedException e) { }
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(SlideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitSplashOnlyCloses() {
		// With isOut set, the splash shows a different picture, and a tap only finishes it without
		// starting anything.
		SplashActivity out = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("isOut", true)).setup().get();
		assertEquals(0x4e342e, splashColour(out));
		out.findViewById(R.id.imageView1).performClick();
		assertTrue(out.isFinishing());
		assertNull(shadowOf(out).getNextStartedActivity());
	}

	@Test
	public void mainScreenPagesMenuRoutesAndExit() {
		SlideActivity main = Robolectric.buildActivity(SlideActivity.class).setup().get();
		SlidePagerAdapter pages = (SlidePagerAdapter) main.viewPager.getAdapter();
		assertTrue(pages.getItem(0) instanceof DashboardFragment);
		assertTrue(pages.getItem(1) instanceof LibraryListFragment);
		// routes[id] is the activity that menu item id must start; index 0 is unused, so the loop
		// starts at 1. Ids 10 and 11 both reach AboutActivity, and only id 11 sets isHelp.
		Class[] routes = { null, com.valrovo.reader.engine.engine.SearchActivityAllBook.class, NoteSliderActivity.class,
				GeneralHighlightListActivity.class, LocalAppActivity.class, LibraryActivity.class, OfflineLibraryActivity.class,
				DownloadManagerActivity.class, com.valrovo.user.view.UserInfoActivity.class, PrefActivity.class,
				AboutActivity.class, AboutActivity.class };
		for (int id = 1; id < routes.length; id++) {
			main.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(main, 0, id, 0, 0, ""));
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(routes[id].getName(), started.getComponent().getClassName());
			assertEquals(id == 11, started.getBooleanExtra("isHelp", false));
		}
		// Back starts the splash again with isOut set rather than simply finishing.
		main.onBackPressed();
		Intent exit = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("isOut", false));
	}

	@Test
	public void theMainScreenLeavesNoDatabaseObserversBehind() {
		// observable is read by reflection to count subscribers: after two stop and restart cycles
		// the count must equal the count while shown, and after destroy the count from before the
		// screen existed.
		java.util.Observable changes = org.robolectric.util.ReflectionHelpers.getField(
				BookDatabase.getInstance(RuntimeEnvironment.getApplication()), "observable");
		int before = changes.countObservers();
		org.robolectric.android.controller.ActivityController<SlideActivity> main = Robolectric.buildActivity(SlideActivity.class).setup();
		int shown = changes.countObservers();
		for (int i = 0; i < 2; i++) {
			main.pause().stop();
			shadowOf(Looper.getMainLooper()).idle(); // the fragments' loaders stop on a posted message
			main.restart().start().resume();
		}
		assertEquals(shown, changes.countObservers());
		main.pause().stop().destroy();
		assertEquals(before, changes.countObservers());
	}

	/**
	 * The id returned by insertBook is stored on the entry before updateBook, so the update
	 * targets the new row.
	 */
	private static void book(String title, String author, int number, int subject) {
		BookEntry b = new BookEntry(title, author, "1390", "/d", "/d/pic", number, subject, -1, -1);
		BookDatabase db = BookDatabase.getInstance(RuntimeEnvironment.getApplication());
		b.bookId = db.insertBook(b);
		db.updateBook(b, false); // insertBook leaves the subjects out
	}

	/**
	 * loadInBackground runs on the test thread, so each call reruns the query with the loader's
	 * current filters.
	 */
	private static List<BookEntry> load(BookSearchLoader loader) {
		return (List<BookEntry>) loader.loadInBackground();
	}

	@Test
	public void bookListFiltersFollowTheMainScreenBroadcasts() {
		android.content.Context c = RuntimeEnvironment.getApplication();
		book("ALPHA", "RUMI", 1, 5);
		book("BETA", "HAFEZ", 2, 6);
		book("GAMMA", "RUMI", 3, 6);
		BookSearchLoader loader = new BookSearchLoader(c);
		// BookLoaderChange is handed the loader and reacts to the main screen's filter broadcasts;
		// the looper is drained after each send so the receiver has run before load().
		new TabTwoListMode.BookLoaderChange(loader);
		// Author RUMI matches two of the three books; adding subject 6 leaves only GAMMA, so the
		// two filters combine.
		c.sendBroadcast(new Intent("com.valrovo.ACTION_SLIDE_ACTIVITY_FILTER_AUTHOR").putExtra("author", "RUMI"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, load(loader).size());
		c.sendBroadcast(new Intent("com.valrovo.ACTION_SLIDE_ACTIVITY_FILTER_SUBJECT").putExtra("subject", 6));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GAMMA", load(loader).get(0).title);
		assertEquals(1, load(loader).size());
		// After CLEAR_SEARCH, a text search for BET leaves only BETA, so the author and subject
		// filters were cleared as well; a final CLEAR_SEARCH brings back all three books.
		c.sendBroadcast(new Intent("com.valrovo.ACTION_SLIDE_ACTIVITY_CLEAR_SEARCH"));
		c.sendBroadcast(new Intent("com.valrovo.ACTION_SLIDE_ACTIVITY_SEARCH").putExtra("q", "BET"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("BETA", load(loader).get(0).title);
		assertEquals(1, load(loader).size());
		c.sendBroadcast(new Intent("com.valrovo.ACTION_SLIDE_ACTIVITY_CLEAR_SEARCH"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, load(loader).size());
	}
}
