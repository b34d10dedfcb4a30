/*
 * Reads the contents of an imported sample book and checks two things: that one chapter's byte
 * span, decrypted on its own, becomes the expected text, and that the span can be laid out into
 * pages.
 */
package com.valrovo.reader.engine;

import static org.junit.Assert.*;

import android.text.TextPaint;

import com.valrovo.reader.engine.book.BookSource;
import com.valrovo.reader.engine.book.Chapter;
import com.valrovo.reader.engine.book.DecodedBook;
import com.valrovo.reader.engine.book.crypto.AesCipher;
import com.valrovo.reader.engine.data.BookEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookTextTest {

	@Test
	public void spanOfEachChapterReachesThePaginator() throws Exception {
		BookEntry book = SampleBooks.importBook(RuntimeEnvironment.getApplication(), 201, SampleBooks.TEXT);
		ArrayList<Chapter> toc = new BookSource(book).readToc();
		assertEquals(2, toc.size());
		assertEquals("Chapter one", toc.get(0).title);
		assertEquals("H1", toc.get(0).headerTag);
		assertEquals("H2", toc.get(1).headerTag);
		// Chapters lie back to back: each one's end is the next one's start.
		assertEquals(toc.get(0).end, toc.get(1).start);

		// The second chapter starts after multi-byte text, at an offset that is not block-aligned.
		Chapter c = toc.get(1);
		// decrypt reads only the bytes of out.xml from the chapter's start to its end, not the
		// whole file.
		byte[] data = new AesCipher("CONTENT_KEY_PLACEHOLDER".getBytes()).decrypt(book.dirPath + "/out.xml", c.start, c.end);
		DecodedBook span = new DecodedBook(new BookSource(book));
		span.text = new String(data, "UTF-8");
		// readText gives lines ending in \r\n, as the checks below expect.
		String text = BookTextLoader.readText(span.text, RuntimeEnvironment.getApplication());
		assertTrue(text.startsWith("## Section two\r\n"));
		assertTrue(text.endsWith("![pagebreak](2)\r\n"));
		// getOffset points just past the heading's ## marks, so the heading text up to the first
		// \r keeps its leading space.
		assertEquals(" Section two", text.substring(c.getOffset(), text.indexOf('\r')));
	}

	@Test
	public void paginatorWithoutRenderOptionsDrawsAPage() throws Exception {
		BookEntry book = SampleBooks.importBook(RuntimeEnvironment.getApplication(), 202, SampleBooks.TEXT);
		Chapter c = new BookSource(book).readToc().get(0);
		DecodedBook span = new DecodedBook(new BookSource(book));
		span.text = new String(new AesCipher("CONTENT_KEY_PLACEHOLDER".getBytes()).decrypt(book.dirPath + "/out.xml", c.start, c.end), "UTF-8");
		TextPaint paint = new TextPaint();
		paint.setTextSize(20);
		// The last argument is null here, and layout must still produce spans for the first page.
		TextPaginator paginator = new TextPaginator(RuntimeEnvironment.getApplication(), book, paint, null);
		paginator.layoutText(span, paint, 480, 800, 1.5f, 10);
		assertTrue(paginator.getPageSpans(0).length > 0);
	}
}
