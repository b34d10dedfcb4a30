/*
 * Works directly on BookDatabase: insert, update and delete of highlights, bookmark toggling
 * inside a page's character range, range checks while another thread reads books, and equality of
 * two reads of the same book.
 */
package com.valrovo.reader.engine.data;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {

	@Test
	public void storesHighlightsAndNotes() {
		BookDatabase db = BookDatabase.getInstance(RuntimeEnvironment.getApplication());
		Highlight h = new Highlight(401, 10, 25, 0xffffff00, 3, "selected words", "Chapter one", null);
		h.setId(db.insertHighlight(h));
		h.setComment("my note");
		// updateHighlight returns the number of changed rows, one here.
		assertEquals(1, db.updateHighlight(h));
		Highlight[] stored = db.getHighlightsInBlock(401, 3);
		assertEquals(1, stored.length);
		assertEquals(10, stored[0].getStartIndex());
		assertEquals(25, stored[0].getEndIndex());
		assertEquals("selected words", stored[0].getDescriptionText());
		assertEquals("Chapter one", stored[0].getDescriptionTitle());
		assertEquals("my note", stored[0].getNote());
		// A block without highlights gives null, not an empty array.
		assertNull(db.getHighlightsInBlock(401, 4));
		db.deleteHighlight(stored[0]);
		assertNull(db.getHighlightsInBlock(401, 3));
	}

	@Test
	public void bookmarkTogglesOnAPage() {
		BookDatabase db = BookDatabase.getInstance(RuntimeEnvironment.getApplication());
		// A page shows characters 100..180 of block 2; a bookmark is a row with start == end.
		Highlight mark = new Highlight(402, 100, 100, 0, 2, "first words", "Chapter", null);
		assertFalse(db.findHighlightInRange(402, 2, 100, 180, false));
		assertTrue(db.addHighlightIfNotExists(402, 2, 100, 180, mark) > 0);
		assertTrue(db.findHighlightInRange(402, 2, 100, 180, false));
		// Characters 181..260 do not include position 100, so the next page shows no bookmark.
		assertFalse(db.findHighlightInRange(402, 2, 181, 260, false));
		// Second toggle on the same page: already there, so it is removed.
		assertEquals(-1, db.addHighlightIfNotExists(402, 2, 100, 180, mark));
		// The -1 only says a bookmark is already there; deleteBookmarkInRange is what removes it.
		assertTrue(db.deleteBookmarkInRange(402, 2, 100, 180));
		assertFalse(db.findHighlightInRange(402, 2, 100, 180, false));
	}

	@Test
	public void bookmarkCheckHoldsWhileAnotherThreadReadsABook() throws Exception {
		final BookDatabase db = BookDatabase.getInstance(RuntimeEnvironment.getApplication());
		final long id = db.insertBook(new BookEntry("Title", "Author", "1392", "/books/1", "/books/1/pic", 404, -1, -1, -1));
		db.insertHighlight(new Highlight(404, 100, 100, 0, 2, "first words", "Chapter", null));
		// The arrays let the reader thread see the stop flag and hand back any exception.
		final boolean[] done = {false};
		final Exception[] failed = {null};
		Thread other = new Thread(() -> {
			try {
				while (!done[0])
					db.getBookById(id);
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		other.start();
		try {
			for (int i = 0; i < 300; i++)
				assertTrue(db.findHighlightInRange(404, 2, 100, 180, false));
		} finally {
			// Set in finally, so the reader thread stops and is joined even when an assertion
			// fails.
			done[0] = true;
			other.join();
		}
		// An exception on the other thread is only caught there; checking it here is what makes it
		// fail the test.
		assertNull(failed[0]);
	}

	@Test
	public void entriesOfOneBookAreOneInASet() {
		BookDatabase db = BookDatabase.getInstance(RuntimeEnvironment.getApplication());
		long id = db.insertBook(new BookEntry("Title", "Author", "1392", "/books/2", "/books/2/pic", 405, -1, -1, -1));
		// Two reads of the same id must be equal and share a hash code, so the set keeps only one.
		assertEquals(1, new HashSet<BookEntry>(Arrays.asList(db.getBookById(id), db.getBookById(id))).size());
	}
}
