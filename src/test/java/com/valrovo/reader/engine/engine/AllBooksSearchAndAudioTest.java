/*
 * Drives the all-books search screen and the reader's audio bar through Robolectric. The first
 * test fills a library, narrows the book list through menu dialogs, ticks books, searches and
 * opens a hit in ReaderActivity. The audio tests import books whose page names an audio file, give
 * ShadowMediaPlayer that file's length or a load error, and check the player together with the
 * bar's buttons.
 */
package com.valrovo.reader.engine.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.AudioPlayer;
import com.valrovo.reader.engine.BookImporter;
import com.valrovo.reader.engine.SampleBooks;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.search.SearchHit;
import com.valrovo.reader.gui.view.SlideActivity;
import com.valrovo.stub.BookPackageWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The all-books search screen from the main menu, and a page's audio with the audio bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllBooksSearchAndAudioTest extends ReaderTestBase {

	/**
	 * Unlike SampleBooks.importBook, this does not reset storage, so a test calls
	 * SampleBooks.storage once and then adds several books to one library; media maps paths inside
	 * the package to file bytes.
	 */
	static BookEntry importBook(File dir, int number, String author, String text, Map<String, byte[]> media) throws Exception {
		String path = dir + "/b" + number + ".pkg";
		BookPackageWriter.write(path, number, "Title " + number, author, "1392", "About", text, "cover".getBytes(), media);
		return BookImporter.getInstance(RuntimeEnvironment.getApplication()).importFromPath(path);
	}

	/**
	 * Selects the menu item, then clicks a row of the list dialog it opened; the item must show an
	 * AlertDialog, or the cast fails.
	 */
	static void pick(SearchActivityAllBook screen, int menuId, int row) {
		screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, menuId, 0, 0, ""));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, row, row);
	}

	@Test
	public void booksAreTickedFilteredAndSearchedAndAHitOpensInTheReader() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		File dir = SampleBooks.storage(c);
		// with no book in the library the screen opens with an empty list
		SearchActivityAllBook empty = Robolectric.buildActivity(SearchActivityAllBook.class).setup().get();
		assertEquals(0, ((ListView) empty.findViewById(R.id.listView1)).getAdapter().getCount());
		// A subject row with id 7, and a book-list row that files package 92 under subject 7, are
		// written straight into the database.
		SQLiteDatabase db = BookDatabase.getInstance(c).getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("_id", 7); v.put("parent_id", -1); v.put("title", "Poetry");
		db.insert("offline_list_books_subject", null, v);
		v = new ContentValues();
		v.put("_id", 92); v.put("subject", 7); v.put("subject_1", -1); v.put("subject_2", -1);
		db.insert("offline_list_books", null, v);
		importBook(dir, 91, "Hafez", text(), null);
		importBook(dir, 92, "Rumi", text(), null);
		// Book 93's text does not contain the query used below.
		importBook(dir, 93, "Saadi", "# One\nNothing to find here.\n", null);

		SlideActivity main = Robolectric.buildActivity(SlideActivity.class).setup().get();
		// Main menu item 1 starts the search screen, which is then built from that intent.
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, 1, 0, 0, ""));
		SearchActivityAllBook screen = Robolectric.buildActivity(SearchActivityAllBook.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());
		pick(screen, 1231, 2);
		// After row 2 of menu 1231's dialog, only the Saadi book is listed.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Saadi", ((BookItem) list.getAdapter().getItem(0)).author);
		pick(screen, 1232, 0);
		// Row 0 of menu 1232's dialog leaves only book 92, the one filed under subject 7 above.
		assertEquals("Title 92", ((BookItem) list.getAdapter().getItem(0)).title);
		assertEquals(1, list.getAdapter().getCount());
		screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, 1233, 0, 0, ""));
		// Menu 1233 brings back all three books.
		assertEquals(3, list.getAdapter().getCount());
		com.actionbarsherlock.internal.view.menu.MenuBuilder menu = new com.actionbarsherlock.internal.view.menu.MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		// The search view is taken from the created options menu, so queries are submitted through
		// it.
		com.actionbarsherlock.widget.SearchView search = (com.actionbarsherlock.widget.SearchView) menu.findItem(0).getActionView();
		// with no book ticked the search is refused, and a later one is not
		search.setQuery("nicely", true);
		assertEquals(screen.getString(R.string.msg174), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// select all, then untick the first book on its row
		screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, 1, 0, 0, ""));
		// getView builds a fresh row, and a click on its checkbox is what changes that book's
		// ticked state.
		CheckBox box = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox1);
		assertTrue(box.isChecked());
		box.performClick();

		search.setQuery("nicely", true);
		settle();
		// Once the search has settled, the adapter holds 120 hits and the count is shown in
		// textView2.
		assertEquals(120, SearchActivityAllBook.adapter.getCount());
		assertEquals("120", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
		SearchHit hit = (SearchHit) SearchActivityAllBook.adapter.getItem(45);
		assertEquals("Title 92", hit.bookTitle);
		list.performItemClick(null, 45, 45);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), open.getComponent().getClassName());
		// The reader gets the positions of all 120 hits, not only the clicked one.
		assertEquals(120, open.getIntArrayExtra("posArray").length);
		controller = Robolectric.buildActivity(ReaderActivity.class, open).setup();
		reader = controller.get();
		settle();
		// The reader opened from that intent is left at the clicked hit's position.
		assertEquals(hit.position, reader.searchPosition);
		assertEquals(1, reader.book.pos);
	}

	/**
	 * Idles the main looper after the click, so work the button posted runs before the checks.
	 */
	void click(int id) {
		reader.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aPageNamingAnAudioFilePlaysItWithTheBarsControls() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		BookEntry b = importBook(SampleBooks.storage(c), 95, "Author",
				"# Chapter 1\n![audio](snd/a.mp3)\nSome words to read while listening.\n" + text(),
				Collections.singletonMap("snd/a.mp3", new byte[] {1, 2, 3}));
		// ShadowMediaPlayer needs media info for the path, here a length of 20000 ms, which the
		// bar shows as 00:20 and uses as the seek bar's maximum.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b.dirPath + "/snd/a.mp3"), new ShadowMediaPlayer.MediaInfo(20000, 0));
		open(null, b);
		AudioPlayer player = AudioPlayer.getInstance();
		assertEquals(View.VISIBLE, reader.mediaControlLayout.getVisibility());
		assertTrue(player.isPlaying());
		assertEquals("00:20", ((TextView) reader.findViewById(R.id.MediaControlTextViewDuration)).getText().toString());
		// The play button toggles, so while the file is playing the first click pauses it.
		click(R.id.mediaControlPlay);
		assertFalse(player.isPlaying());
		SeekBar bar = (SeekBar) reader.findViewById(R.id.MediaControlseekBar);
		assertEquals(20000, bar.getMax());
		// A user seek to 8000 ms moves the player there.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 8000, true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(8000, player.getCurrentPosition());
		click(R.id.mediaControlFF);
		// Each fast-forward adds 5000 ms, so 8000 becomes 13000; the two rewinds below then take
		// 5000 each, down to 3000.
		assertEquals(13000, player.getCurrentPosition());
		click(R.id.mediaControlBF);
		click(R.id.mediaControlBF);
		assertEquals(3000, player.getCurrentPosition());
		click(R.id.mediaControlPlay);
		assertTrue(player.isPlaying());
		// Remove hides the bar and drops the player's source, so nothing is left playing.
		click(R.id.mediaControlRemove);
		assertEquals(View.GONE, reader.mediaControlLayout.getVisibility());
		assertFalse(player.hasSource());
		assertFalse(player.isPlaying());
	}

	@Test
	public void anAudioFileThatFailedToLoadIsTriedAgainAndAPausedPlayerIsReleased() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		Map<String, byte[]> media = new HashMap<String, byte[]>();
		media.put("snd/a.mp3", new byte[] {1, 2, 3});
		media.put("snd/b.mp3", new byte[] {4, 5, 6});
		BookEntry b = importBook(SampleBooks.storage(c), 96, "Author",
				"# Chapter 1\n![audio](snd/a.mp3)\nSome words to read while listening.\n" + text(), media);
		File a = new File(b.dirPath, "snd/a.mp3");
		// The first file is set to throw on load, so opening the page leaves no source and keeps
		// the bar hidden.
		ShadowMediaPlayer.addException(DataSource.toDataSource(a.getPath()), new IOException("unreadable"));
		open(null, b);
		AudioPlayer player = AudioPlayer.getInstance();
		assertFalse(player.hasSource());
		assertEquals(View.GONE, reader.mediaControlLayout.getVisibility());
		// once the file loads, asking for it again plays it
		ShadowMediaPlayer.resetStaticState();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
		player.playFile(a);
		assertTrue(player.isPlaying());
		// paused, then another file: the paused player is released
		player.pause();
		// The inner MediaPlayer is read before the switch, so its state can still be checked after
		// the next file starts.
		MediaPlayer paused = ReflectionHelpers.getField(player, "mediaPlayer");
		File other = new File(b.dirPath, "snd/b.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
		player.playFile(other);
		// END is the shadow state a released MediaPlayer reaches, and this checks the old object
		// rather than the player's current one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
		assertTrue(player.isPlaying());
	}
}
