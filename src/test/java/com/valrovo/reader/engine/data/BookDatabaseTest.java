package com.valrovo.reader.engine.data;

import static org.junit.Assert.*;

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
		assertEquals(1, db.updateHighlight(h));
		Highlight[] stored = db.getHighlightsInBlock(401, 3);
		assertEquals(1, stored.length);
		assertEquals(10, stored[0].getStartIndex());
		assertEquals(25, stored[0].getEndIndex());
		assertEquals("selected words", stored[0].getDescriptionText());
		assertEquals("Chapter one", stored[0].getDescriptionTitle());
		assertEquals("my note", stored[0].getNote());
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
		assertFalse(db.findHighlightInRange(402, 2, 181, 260, false));
		// Second toggle on the same page: already there, so it is removed.
		assertEquals(-1, db.addHighlightIfNotExists(402, 2, 100, 180, mark));
		assertTrue(db.hasHighlightInRange(402, 2, 100, 180));
		assertFalse(db.findHighlightInRange(402, 2, 100, 180, false));
	}
}
