/*
 * Robolectric tests of the search engine on imported sample books. A search runs through
 * SearchEngine.create(...).search, which reports hits in batches to a SearchCallback and calls
 * onFinished at the end unless the search is cancelled. TextNormalizer folds diacritics and letter
 * forms so that a query matches either form. Recorder collects the hits, counts the batches and
 * notes the finish.
 */
package com.valrovo.reader.engine.search;

import static org.junit.Assert.*;

import com.valrovo.reader.engine.SampleBooks;
import com.valrovo.reader.engine.book.crypto.AesCipher;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.text.TextNormalizer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchEngineTest {

	/**
	 * Records what the engine reports: every hit in order, how many batches they came in, and
	 * whether the search finished.
	 */
	static class Recorder implements SearchCallback {
		final ArrayList<SearchHit> hits = new ArrayList<SearchHit>();
		int batches;
		boolean finished;

		public void onFinished() {
			finished = true;
		}

		public void onResultsFound(ArrayList found) {
			batches++;
			hits.addAll(found);
		}
	}

	@Test
	public void findsWordsWhateverTheirDiacriticsAndLetterForms() throws Exception {
		BookEntry book = SampleBooks.importBook(RuntimeEnvironment.getApplication(), 301, SampleBooks.TEXT);
		// Builds the book's index before a search is created.
		SearchEngine.buildIndex(book, RuntimeEnvironment.getApplication());
		Recorder r = new Recorder();
		// Persian kaf and yeh, no diacritics; the book has Arabic kaf and yeh with tanwin and kasra.
		SearchEngine.create(book, RuntimeEnvironment.getApplication()).search("\u06A9\u062A\u0627\u0628 \u062E\u0648\u0628\u06CC", r);
		assertTrue(r.finished);
		assertEquals(1, r.hits.size());
		SearchHit hit = r.hits.get(0);
		// The hit's position is a byte offset into the decrypted out.xml: the two bytes there
		// decode as UTF-8 to the book's own letter, not the query's.
		byte[] at = new AesCipher("CONTENT_KEY_PLACEHOLDER".getBytes()).decrypt(book.dirPath + "/out.xml", hit.position, hit.position + 2);
		assertEquals("\u0643", new String(at, "UTF-8"));
		// The hit's text carries context taken from the book.
		assertTrue(hit.text.contains("Section"));
	}

	@Test
	public void reportsHitsInBatchesAndStopsWhenCancelled() throws Exception {
		StringBuilder text = new StringBuilder("# Many\n");
		for (int i = 0; i < 45; i++)
			text.append("word").append(i).append(" apple\n");
		BookEntry book = SampleBooks.importBook(RuntimeEnvironment.getApplication(), 302, text.toString());
		Recorder r = new Recorder();
		SearchEngine.create(book, RuntimeEnvironment.getApplication()).search("apple", r);
		// 45 lines each holding "apple" give 45 hits, reported in three batches.
		assertEquals(45, r.hits.size());
		assertEquals(3, r.batches);
		assertTrue(r.finished);

		final SearchEngine engine = SearchEngine.create(book, RuntimeEnvironment.getApplication());
		Recorder cancelling = new Recorder() {
			public void onResultsFound(ArrayList found) {
				super.onResultsFound(found);
				// Cancelling inside the first batch stops the search: no second batch arrives and
				// onFinished is never called.
				engine.cancel();
			}
		};
		engine.search("apple", cancelling);
		assertEquals(1, cancelling.batches);
		assertFalse(cancelling.finished);
	}

	@Test
	public void normalisesDiacriticsAndLetterForms() {
		assertEquals(TextNormalizer.normalize("\u06A9\u062A\u0627\u0628"), TextNormalizer.normalize("\u0643\u0650\u062A\u0627\u0628\u064C"));
		// normalizeWord leaves this word as it is.
		assertEquals("\u0622\u0628", TextNormalizer.normalizeWord("\u0622\u0628"));
		// Markup passes through unchanged while the word after it is normalised.
		assertEquals("<b>x</b> \u0627\u0633\u062A", TextNormalizer.normalize("<b>x</b> \u0623\u0633\u0652\u062A"));
	}
}
