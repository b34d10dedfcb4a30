// Stand-in for the store's package maker: makes an encrypted book package, the file that
// BookImporter.importFromPath reads, from plain book text, a cover and media files.
package com.valrovo.stub;

import com.valrovo.reader.engine.book.crypto.AesCipher;

import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Base64;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class BookPackageWriter {

	/**
	 * Writes the package to outPath. text is the book in its markup: lines starting with '#'
	 * are headings, ![image](path), ![audio](path) and ![pagebreak](label) are media and page
	 * breaks, &lt;meta info=".." type=".."&gt;..&lt;/meta&gt; are links; line ends become CRLF.
	 * media maps each path the text names to the file's bytes (may be null).
	 */
	public static void write(String outPath, int number, String title, String author, String year,
			String description, String text, byte[] cover, Map<String, byte[]> media) throws Exception {
		byte[] content = new AesCipher("CONTENT_KEY_PLACEHOLDER".getBytes())
				.encrypt(text.replaceAll("\r?\n", "\r\n").getBytes("UTF-8"));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element book = doc.createElement("book");
		doc.appendChild(doc.createElement("package")).appendChild(book);
		book.setAttribute("number", String.valueOf(number));
		book.setAttribute("title", title);
		book.setAttribute("author", author);
		book.setAttribute("year", year);
		book.setAttribute("volume", "1");
		book.setAttribute("description", description);
		long size = content.length + cover.length;
		add(book, "cover", cover);
		add(book, "text", content);
		if (media != null)
			for (Map.Entry<String, byte[]> e : media.entrySet()) {
				add(book, "file", e.getValue()).setAttribute("path", e.getKey());
				size += e.getValue().length;
			}
		book.setAttribute("size", String.valueOf(size));
		StringWriter xml = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
		FileOutputStream out = new FileOutputStream(outPath);
		try {
			out.write(new AesCipher("1234567890121234567890121234".getBytes()).encrypt(xml.toString().getBytes("UTF-8")));
		} finally {
			out.close();
		}
	}

	private static Element add(Element book, String name, byte[] data) {
		Element e = book.getOwnerDocument().createElement(name);
		e.setTextContent(Base64.getEncoder().encodeToString(data));
		book.appendChild(e);
		return e;
	}
}
