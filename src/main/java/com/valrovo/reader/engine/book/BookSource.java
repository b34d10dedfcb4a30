package com.valrovo.reader.engine.book;

import com.valrovo.reader.engine.book.crypto.AesCipher;
import com.valrovo.reader.engine.data.BookEntry;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The book a decoded span comes from.
 */
public final class BookSource {
	public final BookEntry book;

	public BookSource(BookEntry book) {
		this.book = book;
	}

	/**
	 * The headings of out.xml ('#' runs, as TextPaginator reads them), each up to the next
	 * heading or the end of the text. Positions are byte offsets in out.xml.
	 */
	public final ArrayList<Chapter> readToc() throws IOException, GeneralSecurityException {
		String text = new AesCipher("CONTENT_KEY_PLACEHOLDER".getBytes()).decryptFile(book.dirPath + "/out.xml");
		Matcher m = Pattern.compile("(?m)^(#+)([^\r\n]*)\r\n").matcher(text);
		ArrayList<Chapter> toc = new ArrayList<Chapter>();
		int index = 0;
		int bytes = 0;
		while (m.find()) {
			bytes += text.substring(index, m.start()).getBytes("UTF-8").length;
			index = m.start();
			if (!toc.isEmpty())
				toc.get(toc.size() - 1).end = bytes;
			toc.add(new Chapter(m.group(2).trim(), bytes, m.group(1).length()));
		}
		if (!toc.isEmpty())
			toc.get(toc.size() - 1).end = text.getBytes("UTF-8").length;
		return toc;
	}
}
