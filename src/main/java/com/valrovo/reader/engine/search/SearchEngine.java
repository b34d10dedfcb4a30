/*
 * Searches one book's decrypted out.xml text through a word index that is built once per book
 * folder and kept in a static map shared by all instances. index decrypts the file, blanks markup
 * and splits the rest into words, recording each word's normalised form, its original spelling and
 * its UTF-8 byte offset. search walks that index on the caller's thread, hands hits to the
 * callback in batches and stops quietly once cancel has been called.
 */
package com.valrovo.reader.engine.search;

import android.content.Context;

import com.valrovo.reader.engine.book.crypto.AesCipher;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.text.TextNormalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Full-text search of one book. The index (the normalised words of out.xml with their byte
 * offsets) is kept in memory, so the book text is never written out in plain.
 */
public final class SearchEngine {
	private static final int BATCH = 20;
	private static final int CONTEXT_WORDS = 6;
	private static final Map<String, SearchEngine.Index> indexes = new HashMap<String, SearchEngine.Index>();

	private final BookEntry book;
	private volatile boolean cancelled;

	private static final class Index {
		int[] offsets;
		String[] words;
		String[] originals;
	}

	private SearchEngine(BookEntry book) {
		this.book = book;
	}

	public static SearchEngine create(BookEntry book, Context context) {
		return new SearchEngine(book);
	}

	public static void buildIndex(BookEntry book, Context context) throws Exception {
		index(book);
	}

	private static Index index(BookEntry book) throws Exception {
		synchronized (indexes) {
			// Keyed by dirPath, so the cache outlives any one instance; buildIndex only fills it
			// ahead of the first search.
			Index index = indexes.get(book.dirPath);
			if (index != null)
				return index;
		}
		String text = new AesCipher("CONTENT_KEY_PLACEHOLDER".getBytes()).decryptFile(book.dirPath + "/out.xml");
		// Markup is blanked so that only the words of the text are indexed.
		char[] masked = text.toCharArray();
		Matcher m = Pattern.compile("(?m)^#+|!\\[(image|audio|pagebreak)\\]\\([^\r\n]*?\\)"
				+ "|<meta\\s*info=\"[^\"]*\"\\s*type=\"[^\"]*\"\\s*>|</meta>").matcher(text);
		// Each match becomes the same number of spaces, so character positions in the masked copy
		// still line up with text when offsets are counted below.
		while (m.find())
			for (int i = m.start(); i < m.end(); i++)
				masked[i] = ' ';
		ArrayList<Integer> offsets = new ArrayList<Integer>();
		ArrayList<String> words = new ArrayList<String>();
		ArrayList<String> originals = new ArrayList<String>();
		m = Pattern.compile("[\\p{L}\\p{M}\\p{N}\u200C]+").matcher(new String(masked));
		int index = 0;
		int bytes = 0;
		while (m.find()) {
			String word = TextNormalizer.normalize(m.group());
			if (word.length() == 0)
				continue;
			// Adds the UTF-8 length of the text since the previous word start; in "سلام دنیا" the
			// second word follows four two-byte letters and a space, so it starts at byte 9.
			bytes += text.substring(index, m.start()).getBytes("UTF-8").length;
			index = m.start();
			offsets.add(bytes);
			words.add(word);
			originals.add(m.group());
		}
		Index result = new Index();
		result.offsets = new int[offsets.size()];
		for (int i = 0; i < result.offsets.length; i++)
			result.offsets[i] = offsets.get(i);
		result.words = words.toArray(new String[words.size()]);
		result.originals = originals.toArray(new String[originals.size()]);
		synchronized (indexes) {
			indexes.put(book.dirPath, result);
		}
		return result;
	}

	/**
	 * Runs on the calling thread. A hit is a run of words that contain the query's words in
	 * order, compared after normalisation.
	 */
	public final void search(String query, SearchCallback callback) throws Exception {
		String[] q = TextNormalizer.normalize(query).trim().split("\\s+");
		Index index = index(book);
		ArrayList hits = new ArrayList();
		// Every start that leaves room for all query words is tried, and each query word need only
		// be contained in the index word at the same step, so "کتاب" matches "کتابها". An empty
		// query splits to one empty string and matches every word.
		for (int i = 0; i + q.length <= index.words.length; i++) {
			if (cancelled)
				return;
			int k = 0;
			while (k < q.length && index.words[i + k].contains(q[k]))
				k++;
			if (k < q.length)
				continue;
			StringBuilder snippet = new StringBuilder();
			for (int j = Math.max(0, i - CONTEXT_WORDS); j < Math.min(index.words.length, i + q.length + CONTEXT_WORDS); j++)
				snippet.append(index.originals[j]).append(' ');
			hits.add(new SearchHit(snippet.toString(), index.offsets[i]));
			// A full batch of 20 is handed over and a fresh list is started; the rest goes out
			// after the loop, and onFinished follows only when the search was not cancelled.
			if (hits.size() == BATCH) {
				callback.onResultsFound(hits);
				hits = new ArrayList();
			}
		}
		if (cancelled)
			return;
		if (!hits.isEmpty())
			callback.onResultsFound(hits);
		callback.onFinished();
	}

	public final void cancel() {
		cancelled = true;
	}
}
