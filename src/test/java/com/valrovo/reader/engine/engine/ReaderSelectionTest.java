/*
 * Robolectric tests that select, highlight, annotate and follow links by touching words at their
 * laid-out coordinates on the reader's current page. page draws the page before use, because
 * drawing passes the lines to the selection handles. word finds a Word on that page, and touch,
 * longPress, tap and dragEndTo dispatch events through the pager and redraw after each one.
 * Selection-mode items run through actionItem, and highlights and column read the book's highlight
 * rows back from BookDatabase to check what the reader stored.
 */
package com.valrovo.reader.engine.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Selection, highlights, notes and links, driven by touches on the laid-out page and action-mode items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSelectionTest extends ReaderTestBase {
	/**
	 * Down time of the gesture in progress; touch sets it on ACTION_DOWN so every later event of
	 * that gesture reports the same time.
	 */
	private long downTime;

	/**
	 * A heading, then a line whose middle words sit inside a note-type meta element, then a
	 * right-to-left line used by the diacritics test, then the usual three chapters.
	 */
	static final String TEXT = "# Chapter one\nPlain <meta info=\"A note\" type=\"note\">linked many words</meta> here.\n"
			+ "\u0643\u0650\u062A\u0627\u0628\u064C \u062E\u0648\u0628\u064A \u0627\u0633\u062A\n" + text();

	CustomView page() {
		// Lets pending layout and posted work run before the page is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		CustomView v = adapter().views.get(reader.pager.getCurrentItem());
		// a page is drawn before the reader can touch it; drawing hands the lines to the handles
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		return v;
	}

	Word word(String text) {
		// Returns the first word with exactly this text, scanning the page's lines in order; fails
		// with the text as its message if the page has no such word.
		for (Line line : (Line[]) ReflectionHelpers.getField(page(), "lines"))
			if (line.words != null)
				for (Word w : line.words)
					if (w.text.equals(text))
						return w;
		throw new AssertionError(text);
	}

	void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		// Sent through the pager, so its touch handling sees the event before the page does.
		reader.pager.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		page();
	}

	void longPress(Word w) {
		// Aims at the word's horizontal middle, 4 pixels above its yPos.
		touch(MotionEvent.ACTION_DOWN, w.xPos + w.width / 2, w.yPos - 4);
		// Holding for a second passes the long-press timeout before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(MotionEvent.ACTION_UP, w.xPos + w.width / 2, w.yPos - 4);
	}

	void tap(Word w) {
		touch(MotionEvent.ACTION_DOWN, w.xPos + w.width / 2, w.yPos - 4);
		touch(MotionEvent.ACTION_UP, w.xPos + w.width / 2, w.yPos - 4);
	}

	/** Drags the handle that sits at the selection's end onto another word. */
	void dragEndTo(Word to) {
		SelectionHandle end = ReflectionHelpers.getField(page(), "selectionEndHandle");
		// The touch is offset by the handle's yOffset so it lands on the handle, and the moves
		// keep that offset so the handle ends on the target word.
		int dy = end.yOffset;
		touch(MotionEvent.ACTION_DOWN, end.position.x, end.position.y + dy);
		// a finger sends many moves: a draw snaps the handle, the next marks the words, the next
		// move reports them
		for (int i = 0; i < 3; i++)
			touch(MotionEvent.ACTION_MOVE, to.xPos + to.width / 2, to.yPos + dy);
		touch(MotionEvent.ACTION_UP, to.xPos + to.width / 2, to.yPos + dy);
	}

	boolean actionItem(int id) {
		// Runs the item as the action mode menu would and reports whether it was handled, then
		// lets its posted work run.
		boolean done = reader.selectionActionMode.getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return done;
	}

	Cursor highlights() {
		// The database gives null when the book has no highlights; otherwise the cursor is moved
		// to the first row.
		Cursor c = BookDatabase.getInstance(reader).getHighlightsForBook(book.bookId);
		if (c != null)
			c.moveToFirst();
		return c;
	}

	String column(String name) {
		// Reads the named column from the first highlight row.
		Cursor c = highlights();
		return c.getString(c.getColumnIndex(name));
	}

	@Test
	public void aLongPressSelectsAWordAndTheHandleStretchesItThenItIsHighlightedInTheChosenColour() throws Exception {
		open(null);
		longPress(word("some"));
		// Mode 2 is selection, during which the pager stops paging.
		assertEquals(2, reader.mode);
		assertFalse(reader.pager.isPaging());
		assertTrue(reader.getSelectedText().startsWith("some "));
		dragEndTo(word("fill"));
		assertTrue(reader.getSelectedText(), reader.getSelectedText().startsWith("some words to fill "));
		// share carries the selection
		Object model = ReflectionHelpers.callStaticMethod(
				Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "get",
				ReflectionHelpers.ClassParameter.from(Context.class, reader.getSupportActionBar().getThemedContext()),
				ReflectionHelpers.ClassParameter.from(String.class, "share_history.xml"));
		Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith("some words to fill "));
		actionItem(11);
		// opening the colour submenu again without a choice keeps red
		actionItem(10);
		actionItem(0);
		// The default colour, red, is stored in the new row.
		assertEquals(reader.getResources().getColor(R.color.red), highlights().getInt(highlights().getColumnIndex("color")));
		assertTrue(column("description_text").startsWith("some words to fill"));
		// the reader opened on chapter 1's first page: the bar and its chapter label stand there
		assertEquals(0, reader.progressSeekBar.getProgress());
		assertFalse(column("description_title").contains("Chapter 2"));
		assertTrue(reader.pager.isPaging());
		// The highlighted words stay marked after selection mode ends.
		assertTrue(word("words").marked);
		// a selection over a highlight can't be highlighted again
		longPress(word("to"));
		actionItem(0);
		assertEquals("Cant override highlight", ShadowToast.getTextOfLatestToast());
		assertEquals(1, highlights().getCount());
	}

	@Test
	public void copyPutsTheSelectionOnTheClipboard() throws Exception {
		open(null);
		// Selects the first "chapter" word on the page; item 2 copies it.
		longPress(word("chapter"));
		actionItem(2);
		ClipboardManager clip = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text starts with the word, a space and a CRLF line break.
		assertTrue(clip.getText().toString().startsWith("chapter \r\n"));
		assertTrue(reader.pager.isPaging());
	}

	@Test
	public void aNoteIsSavedThenTappingTheHighlightShowsItClearsItAndDeletesTheHighlight() throws Exception {
		open(null);
		longPress(word("words"));
		// Item 4 opens the note editor for the selection; OK saves the note into the new
		// highlight's row.
		actionItem(4);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_comment_layout).getVisibility());
		((EditText) reader.findViewById(R.id.editText1)).setText("my note");
		reader.findViewById(R.id.button_comment_ok).performClick();
		assertEquals("my note", column("note"));
		// leave selection mode with a tap on plain text, then tap the highlight
		tap(word("page"));
		assertTrue(reader.pager.isPaging());
		// Tapping the highlighted word reopens the editor with the saved note.
		reloadAndTap("words");
		assertEquals("my note", ((EditText) reader.findViewById(R.id.editText1)).getText().toString());
		// Clearing stores an empty note but keeps the highlight.
		reader.findViewById(R.id.button_comment_clear).performClick();
		assertEquals("", column("note"));
		reader.actionMode.finish();
		// A further tap opens the highlight's action mode, whose item 0 deletes the row and
		// unmarks the word.
		reloadAndTap("words");
		assertNotNull(reader.actionMode);
		reader.actionMode.getMenu().performIdentifierAction(0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(highlights());
		assertFalse(word("words").marked);
	}

	private void reloadAndTap(String text) throws Exception {
		// Cleared first, so the assertions can tell whether the tap set a new action mode.
		reader.actionMode = null;
		tap(word(text));
		settle();
	}

	@Test
	public void tappingALinkWordShowsItsTextInADialog() throws Exception {
		open(null, TEXT);
		// a word inside the link, not at its ends, takes it too
		tap(word("many"));
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("A note", message.getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// on a right-to-left line a word's gap lies left of it: a tap there takes the link too
		Word many = word("many");
		// The gap must be wider than one pixel so that half of it lies clear of the word.
		assertTrue(many.gap > 1);
		touch(MotionEvent.ACTION_DOWN, many.xPos - many.gap / 2, many.yPos - 4);
		touch(MotionEvent.ACTION_UP, many.xPos - many.gap / 2, many.yPos - 4);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void highlightOffsetsStayTrueWithDiacriticsRemoved() throws Exception {
		open(null, TEXT);
		// Turns reader.removeErab on and lays the page out again without diacritics.
		reader.findViewById(R.id.reader_font_remove_erab).performClick();
		settle();
		assertTrue(reader.removeErab);
		String last = "\u0627\u0633\u062A";
		Line line = null;
		for (Line l : (Line[]) ReflectionHelpers.getField(page(), "lines"))
			if (l.text.contains(last))
				line = l;
		longPress(word(last));
		actionItem(0);
		Cursor c = highlights();
		// The stored start is the line's startIndex plus the word's place in the trimmed line
		// text, as laid out with diacritics removed.
		assertEquals(line.startIndex + line.text.trim().indexOf(last), c.getInt(c.getColumnIndex("start_index")));
		assertTrue(word(last).marked);
		// The neighbouring word stays unmarked, so the highlight covers only the chosen word.
		assertFalse(word("\u062E\u0648\u0628\u064A").marked);
	}
}
