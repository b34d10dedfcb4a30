/*
 * Robolectric tests that drive ReaderActivity on a freshly imported three-chapter book. Each test
 * calls open from ReaderTestBase, acts through the pager, gesture listener, seek bar, views or
 * activity results, then calls settle so the loading threads finish and their posted work runs
 * before the assertions. Pager items run backwards through a span's pages, with a loading page at
 * each end, and reaching one loads the neighbouring span into reader.book.pos. The tap, item and
 * page helpers build the events, menu items and current page that the tests hand to the reader.
 */
package com.valrovo.reader.engine.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.Highlight;
import com.valrovo.reader.gui.view.TocSliderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderActivityTest extends ReaderTestBase {

	/**
	 * An up event whose down and event times are equal, as onSingleTapUp receives at the end of a
	 * tap; metaState is 0.
	 */
	static MotionEvent tap(float x, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, x, y, 0);
	}

	/**
	 * A menu item that carries only the given id, so onOptionsItemSelected can be called directly
	 * without inflating the action bar menu.
	 */
	ActionMenuItem item(int id) {
		return new ActionMenuItem(reader, 0, id, 0, 0, "item");
	}

	/**
	 * The CustomView the adapter keeps for the pager's current item, so its laid-out lines can be
	 * read.
	 */
	CustomView page() {
		return adapter().views.get(reader.pager.getCurrentItem());
	}

	@Test
	public void opensTheBookAndLoadsTheNextAndPreviousSpanAtTheEnds() throws Exception {
		open(null);
		// The book text holds three chapters, so three spans are listed.
		assertEquals(3, reader.pageSpans.size());
		assertEquals(View.VISIBLE, reader.pager.getVisibility());
		// a first open shows the contents screen
		assertEquals(TocSliderActivity.class.getName(),
				shadowOf(reader).getNextStartedActivityForResult().intent.getComponent().getClassName());
		int pages = adapter().getRealCount();
		assertTrue(pages > 1);
		// a paragraph's last line keeps its measured word gaps, short of rounding only
		for (Line l : (Line[]) ReflectionHelpers.getField(page(), "lines")) {
			// Only lines that end a paragraph and hold at least two words are checked.
			if (l.words == null || l.words.length < 2 || !l.text.contains("\n"))
				continue;
			android.graphics.Rect r = new android.graphics.Rect();
			l.style.paint.getTextBounds(l.text, 0, l.text.length(), r);
			int sum = 0;
			for (Word w : l.words)
				sum += w.width + w.gap;
			// The measured text may exceed the summed word widths and gaps only by less than one
			// pixel per gap: a line of five words allows a shortfall under 4.
			assertTrue(l.text, r.width() - sum < l.words.length - 1);
		}
		// pages run backwards: item 0 is the loading page after the span's last page
		reader.pager.setCurrentItem(0, false);
		settle();
		// Item 0 sits past the first span's last page, so landing there loads span 1.
		assertEquals(1, reader.book.pos);
		assertFalse(adapter().leftPadded);
		// The last item is the loading page before the first page, which brings back span 0.
		reader.pager.setCurrentItem(adapter().getCount() - 1, false);
		settle();
		assertEquals(0, reader.book.pos);
	}

	@Test
	public void aMissingBookShowsItsMessageAndCloses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
		intent.putExtra("bookid", 999L);
		// 999 is an id this test never imports, so the reader shows the toast and finishes itself.
		reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
		settle();
		assertEquals("Book not exist!", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void sideTapsTurnPagesAndAMiddleTapShowsThePanels() throws Exception {
		open(null);
		ReaderGestureListener gestures = new ReaderGestureListener(reader);
		int item = reader.pager.getCurrentItem();
		// A tap at a tenth of the width, halfway down, lowers the item by one; since items run
		// backwards, that is the following page.
		gestures.onSingleTapUp(tap(reader.screenWidth * 0.1f, reader.screenHeight * 0.5f));
		settle();
		assertEquals(item - 1, reader.pager.getCurrentItem());
		assertTrue(reader.pager.isPaging());
		// A tap in the middle enters mode 1, which shows the action bar with the panels.
		gestures.onSingleTapUp(tap(reader.screenWidth * 0.5f, reader.screenHeight * 0.5f));
		settle();
		assertEquals(1, reader.mode);
		assertTrue(reader.getSupportActionBar().isShowing());
	}

	@Test
	public void aTopRightTapTogglesTheBookmark() throws Exception {
		open(null);
		ReaderGestureListener gestures = new ReaderGestureListener(reader);
		// The top-right corner, at nine tenths of the width and a tenth of the height. The first
		// tap stores one highlight row and isBookmarked then reports 0 for the book. The second
		// tap removes the row, after which the database returns a null cursor for the book.
		MotionEvent corner = tap(reader.screenWidth * 0.9f, reader.screenHeight * 0.1f);
		gestures.onSingleTapUp(corner);
		settle();
		assertEquals(1, BookDatabase.getInstance(reader).getHighlightsForBook(book.bookId).getCount());
		assertTrue(page().isBookmarked(book.bookId, 0));
		gestures.onSingleTapUp(corner);
		settle();
		assertNull(BookDatabase.getInstance(reader).getHighlightsForBook(book.bookId));
	}

	@Test
	public void aFontChangeKeepsTheRelativePlace() throws Exception {
		open(null);
		int count = adapter().getRealCount();
		// Starts from the middle page so the place has room to move either way.
		adapter().setPageInternal(count / 2);
		int before = adapter().getCurrentPage();
		reader.findViewById(R.id.reader_font_size_plus).performClick();
		settle();
		int newCount = adapter().getRealCount();
		assertTrue(newCount > count);
		// Worked case: 20 pages at page 10 growing to 30 pages should land on round(30 * 10 / 20)
		// = 15.
		assertEquals(Math.round((float) newCount * before / count), adapter().getCurrentPage());
	}

	@Test
	public void theProgressBarSeeksToAChapter() throws Exception {
		open(null);
		Chapter3 c = new Chapter3();
		// Five past chapter three's start lands inside it; releasing the bar seeks there, and
		// spans count from 0, so the book ends on span 2.
		reader.progressSeekBar.setProgress(c.start(reader) + 5);
		new PageSeekBarListener(reader).onStopTrackingTouch(reader.progressSeekBar);
		settle();
		assertEquals(2, reader.book.pos);
	}

	/**
	 * Reads the start offset of the third contents entry, the one for chapter three.
	 */
	static final class Chapter3 {
		int start(ReaderActivity r) {
			return ((com.valrovo.reader.engine.book.Chapter) r.tocEntries.get(2)).start;
		}
	}

	@Test
	public void aChosenContentsEntryOpensItsChapter() throws Exception {
		open(null);
		// The contents screen answers with a span index in "pos"; 1 opens chapter two.
		Intent result = new Intent().putExtra("pos", 1);
		shadowOf(reader).receiveResult(new Intent(reader, TocSliderActivity.class), Activity.RESULT_OK, result);
		settle();
		assertEquals(1, reader.book.pos);
		// with the text cut short inside chapter three, that chapter can't be read: the reader
		// stays on the page it showed
		java.io.RandomAccessFile out = new java.io.RandomAccessFile(book.dirPath + "/out.xml", "rw");
		// Truncates the file to a whole number of 16-byte blocks, three past the block holding
		// chapter three's start: a start of 1000 gives (62 + 3) * 16 = 1040 bytes.
		out.setLength((reader.pageSpans.get(2).start / 16 + 3) * 16);
		out.close();
		shadowOf(reader).receiveResult(new Intent(reader, TocSliderActivity.class), Activity.RESULT_OK, new Intent().putExtra("pos", 2));
		settle();
		assertEquals(1, reader.book.pos);
		assertEquals(View.VISIBLE, reader.pager.getVisibility());
		assertEquals(View.INVISIBLE, reader.loadingView.getVisibility());
	}

	@Test
	public void leavingSavesThePlaceAndReopeningReturnsToIt() throws Exception {
		open(null);
		reader.pager.setCurrentItem(0, false);
		settle();
		// Set directly, so the test shows that leaving saves the current font size along with the
		// place.
		reader.fontSize = 33;
		controller.pause().stop().destroy();
		// Drops the closed activity's database and player singletons, so the reopened reader reads
		// what was saved.
		freshSingletons();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
		intent.putExtra("bookid", book.bookId);
		reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
		settle();
		assertEquals(1, reader.book.pos);
		assertEquals(33, reader.fontSize);
	}

	@Test
	public void aHighlightFromAListOpensAtIt() throws Exception {
		Bundle extras = new Bundle();
		// Extras shaped as a highlight list passes them, a span and an offset within it; the
		// reader opens on span 2.
		extras.putInt("blockNumber", 2);
		extras.putInt("startIndex", 10);
		open(new Intent().putExtras(extras));
		assertEquals(2, reader.book.pos);
	}

	@Test
	public void menuItemFourOpensTheSettings() throws Exception {
		open(null);
		// Takes the contents screen that opening started, so the next started activity read is the
		// one the menu item starts.
		shadowOf(reader).getNextStartedActivity();
		reader.onOptionsItemSelected(item(4));
		assertEquals("com.valrovo.reader.gui.view.PrefActivity",
				shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePreferenceChoosesThePageAnimation() throws Exception {
		// The "Zoom out" choice is read when the reader opens, so it is committed before open.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("viewpager_animation", "Zoom out").commit();
		open(null);
		assertTrue(ReflectionHelpers.getField(reader.pager, "mPageTransformer") instanceof DepthPageTransformer);
	}
}
