/*
 * Robolectric tests of three screens around ReaderActivity: the brightness panel, the
 * TocSliderActivity contents screen, and the in-book search that hands hits to SearchActivity2. A
 * screen test opens the reader, takes the activity it started for a result, builds that activity
 * from the same intent and works its views. back then replays the finished screen's result to the
 * reader and settles. searchView reaches an action bar SearchView through the menu the activity
 * builds, and find walks a view tree for the view to click.
 */
package com.valrovo.reader.engine.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.Highlight;
import com.valrovo.reader.gui.view.TocSliderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The reader's brightness panel, its contents screen and its in-book search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderScreensTest extends ReaderTestBase {

	@Test
	public void theBrightnessPanelSwitchesBetweenAutomaticAndManual() throws Exception {
		open(null);
		CheckBox auto = (CheckBox) reader.findViewById(R.id.reader_light_checkbox_auto);
		SeekBar light = (SeekBar) reader.findViewById(R.id.reader_light_seekbar_light);
		// The stored preference may leave automatic off, so it is switched on first. -1 is the
		// window's value for following the system brightness, and the manual bar stays disabled
		// meanwhile.
		if (!auto.isChecked())
			auto.performClick();
		assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0f);
		assertFalse(light.isEnabled());
		auto.performClick();
		// Unchecking enables the bar; a progress of 30 gives a window brightness of 0.3.
		light.setProgress(30);
		assertFalse(auto.isChecked());
		assertEquals(0.3f, reader.getWindow().getAttributes().screenBrightness, 0.01f);
	}

	/** The action bar's search box, from the menu the activity builds. */
	static SearchView searchView(Activity a) {
		// onCreatePanelMenu fills a plain menu with the activity's items; the search item has id
		// 0.
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(a);
		a.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		// ABS wraps a collapsible action view in a frame
		return (SearchView) ((android.view.ViewGroup) menu.findItem(0).getActionView()).getChildAt(0);
	}

	/** Opens the contents screen the reader asked for and returns its result to the reader. */
	Activity contents() {
		// Fails unless the reader's last request was for the contents screen; building it with the
		// same intent carries the reader's extras over.
		Intent request = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(TocSliderActivity.class.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(TocSliderActivity.class, request).setup().get();
	}

	void back(Activity screen, int request) throws Exception {
		ShadowActivity s = shadowOf(screen);
		// The screen must already have finished itself with a result before that result is
		// replayed.
		assertTrue(screen.isFinishing());
		shadowOf(reader).receiveResult(new Intent(reader, screen.getClass()), s.getResultCode(), s.getResultIntent());
		settle();
	}

	@Test
	public void theContentsScreenSearchesItsTreeAndItsHighlightsTakeTheReaderThere() throws Exception {
		open(null);
		// A red highlight that the reader later opens on span 2; it gives the highlights tab its
		// one row.
		Highlight h = new Highlight((int) book.bookId, 20, 30, Color.RED, 2, "of chapter", "Chapter 3", null);
		BookDatabase.getInstance(reader).insertHighlight(h);
		Activity toc = contents();
		ListView tree = (ListView) toc.findViewById(R.id.mainTreeView);
		// One tree entry for each of the three chapters.
		assertEquals(3, tree.getAdapter().getCount());
		// live search over the titles
		SearchView search = searchView(toc);
		// Typing without submitting filters live: the tree hides and the results list shows one
		// title.
		search.setQuery("Chapter 2", false);
		ListView hits = (ListView) toc.findViewById(R.id.listView1);
		assertEquals(View.INVISIBLE, tree.getVisibility());
		assertEquals(1, hits.getAdapter().getCount());
		// Choosing the hit finishes the contents screen with that chapter's span, span 1.
		hits.performItemClick(null, 0, 0);
		back(toc, 110);
		assertEquals(1, reader.book.pos);
		// the highlights tab
		reader.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(reader, 0, 3, 0, 0, "toc"));
		toc = contents();
		((android.support.v4.view.ViewPager) toc.findViewById(R.id.pager)).setCurrentItem(1, false);
		// Runs the page change so the highlights tab's views are attached.
		shadowOf(Looper.getMainLooper()).idle();
		// Both tabs may hold a list with this id, so the one currently shown is taken.
		ListView marks = (ListView) find(toc.findViewById(R.id.pager),
				v -> v instanceof ListView && v.getId() == R.id.listView1 && v.isShown());
		assertEquals(1, marks.getAdapter().getCount());
		marks.performItemClick(null, 0, 0);
		back(toc, 110);
		assertEquals(2, reader.book.pos);
	}

	@Test
	public void aContentsScreenWithoutItsTitleListOpensEmptyAndSearches() {
		// as after the app was restored into the contents screen: the reader's lists are gone
		ReaderActivity.tocTitles = null;
		ReaderActivity.tocHeaderTags = null;
		com.valrovo.reader.gui.view.TocTreeFragment.reset();
		Activity toc = Robolectric.buildActivity(TocSliderActivity.class).setup().get();
		ListView tree = (ListView) toc.findViewById(R.id.mainTreeView);
		assertEquals(0, tree.getAdapter().getCount());
		searchView(toc).setQuery("Chapter", false);
		// With no titles the search has nothing to list, so the tree stays shown.
		assertEquals(View.VISIBLE, tree.getVisibility());
	}

	/** The first view under root, root included, that match accepts. */
	static View find(View root, java.util.function.Predicate<View> match) {
		// Depth-first search: the root, then each child's subtree in child order; returns null if
		// nothing matches.
		if (match.test(root))
			return root;
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View v = find(((android.view.ViewGroup) root).getChildAt(i), match);
				if (v != null)
					return v;
			}
		return null;
	}

	@Test
	public void aSearchListsMarkedHitsAndOpensAHitWithTheWordMarkedThenMovesToTheNext() throws Exception {
		open(null);
		// Drops the contents request made on open, so the next request read is the search's.
		shadowOf(reader).getNextStartedActivityForResult();
		SearchView search = searchView(reader);
		// Submitting the query starts the search results screen for a result.
		search.setQuery("nicely", true);
		Intent request = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals(SearchActivity2.class.getName(), request.getComponent().getClassName());
		// Clears the state that SearchActivity2 holds statically from a previous test.
		SearchActivity2.reset();
		SearchActivity2 results = Robolectric.buildActivity(SearchActivity2.class, request).setup().get();
		settle();
		ListView list = (ListView) results.findViewById(R.id.listView1);
		// Each of the 40 lines in each of the 3 chapters holds "nicely", so there are 120 hits.
		assertEquals(120, SearchActivity2.adapter.getCount());
		assertEquals("120", ((TextView) results.findViewById(R.id.textView2)).getText().toString());
		View row = SearchActivity2.adapter.getView(45, null, list);
		// The hit's row shows spanned text whose spans mark the match.
		TextView text = (TextView) find(row, v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned);
		assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), Object.class).length > 0);
		// Hits 0 to 39 fall in chapter one, so hit 45 lies in chapter two, span 1.
		list.performItemClick(row, 45, 45);
		back(results, 111);
		assertEquals(1, reader.book.pos);
		int first = reader.searchPosition;
		CustomView page = adapter().views.get(reader.pager.getCurrentItem());
		boolean marked = false;
		for (Line line : (Line[]) ReflectionHelpers.getField(page, "lines"))
			if (line.words != null)
				for (Word w : line.words)
					marked |= w.marked && w.text.startsWith("nicely");
		assertTrue(marked);
		// a query with a doubled space marks the words holding its terms, not every word
		page.highlightQuery("nicely  width");
		for (Line line : (Line[]) ReflectionHelpers.getField(page, "lines"))
			if (line.words != null)
				for (Word w : line.words)
					assertFalse(w.text, w.text.equals("Line") && w.marked);
		// Next find moves searchPosition forward; previous find returns it to the first hit.
		reader.findViewById(R.id.seachbox_next_find).performClick();
		settle();
		assertTrue(reader.searchPosition > first);
		reader.findViewById(R.id.seachbox_previous_find).performClick();
		settle();
		assertEquals(first, reader.searchPosition);
	}
}
