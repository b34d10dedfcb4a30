/*
 * Turns the attributes of a book element into typed fields. parse reads a UTF-8 XML string and
 * returns one BookFile for every book element, at any depth, in document order.
 */
package com.valrovo.reader.engine.book;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One book of a package: the attributes of a &lt;book&gt; element (see BookFileUtils).
 */
public final class BookFile {
	public int bookNumber;
	public String title;
	public String author;
	public String description;
	public String year;
	public int volume;
	public long sizeBytes;

	public BookFile(Element book) {
		// getAttribute gives an empty string when the attribute is missing, so a book without a
		// number throws NumberFormatException.
		bookNumber = Integer.parseInt(book.getAttribute("number"));
		title = book.getAttribute("title");
		author = book.getAttribute("author");
		description = book.getAttribute("description");
		year = book.getAttribute("year");
		// An empty or missing volume becomes 0, and any other value must parse as an int.
		volume = book.getAttribute("volume").length() == 0 ? 0 : Integer.parseInt(book.getAttribute("volume"));
		// Size is parsed as a long, so values above 2^31 − 1 bytes fit.
		sizeBytes = book.getAttribute("size").length() == 0 ? 0 : Long.parseLong(book.getAttribute("size"));
	}

	/**
	 * Parses the books of a bookinfo.xml text.
	 */
	public static List parse(String xml) throws Exception {
		NodeList books = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getElementsByTagName("book");
		// A raw List whose items are all BookFile objects.
		List list = new ArrayList();
		for (int i = 0; i < books.getLength(); i++)
			list.add(new BookFile((Element) books.item(i)));
		return list;
	}
}
