/*
 * Reads a book package XML file from disk. parseBooks returns every book element, while readCover
 * and extractResources use only the first one. child base64-decodes the first matching descendant
 * of a book, or gives null when there is none. extractResources keeps a copy of the book's
 * attributes alone, then writes the text, cover and media entries as decoded bytes under destDir,
 * and writes the attribute copy encrypted as bookinfo.xml.
 */
package com.valrovo.reader.engine.book.parser;

import android.content.Context;
import android.util.Base64;

import com.valrovo.reader.engine.book.BookFile;
import com.valrovo.reader.engine.book.crypto.AesCipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a decrypted book package, an XML document:
 * &lt;package&gt;&lt;book number title author description year volume size&gt;
 * &lt;cover&gt;, &lt;text&gt; (out.xml, already encrypted with the content key) and
 * &lt;file path&gt; (a media file the text names), each base64, ...&lt;/book&gt;...&lt;/package&gt;
 */
public final class BookFileUtils {

	/**
	 * Parses the whole file on each call, so readCover followed by extractResources reads the
	 * package twice.
	 */
	private static NodeList books(String path) throws IOException, ParserConfigurationException, SAXException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
				.getElementsByTagName("book");
	}

	private static byte[] child(Element book, String name) {
		NodeList list = book.getElementsByTagName(name);
		// getElementsByTagName searches all descendants in document order, so only the first
		// element with that name counts.
		return list.getLength() == 0 ? null : Base64.decode(list.item(0).getTextContent(), Base64.DEFAULT);
	}

	public static ArrayList<BookFile> parseBooks(String path) throws IOException, ParserConfigurationException,
			SAXException {
		NodeList books = books(path);
		ArrayList<BookFile> list = new ArrayList<BookFile>();
		for (int i = 0; i < books.getLength(); i++)
			list.add(new BookFile((Element) books.item(i)));
		return list;
	}

	/**
	 * The cover image of the package's first book.
	 */
	public static byte[] readCover(String path) throws IOException, ParserConfigurationException, SAXException {
		// With no book element item(0) is null, and child then throws NullPointerException.
		return child((Element) books(path).item(0), "cover");
	}

	/**
	 * Writes the first book's folder: out.xml, pic, the media files and bookinfo.xml (its
	 * attributes, encrypted with cipher).
	 */
	public static void extractResources(String path, String destDir, AesCipher cipher, Context context)
			throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Element book;
		StringWriter info = new StringWriter();
		try {
			// The first book, taken in document order.
			book = (Element) books(path).item(0);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// importNode with deep false copies the element and its attributes but none of its
			// children, so the serialized info holds no base64 payloads.
			doc.appendChild(doc.createElement("package")).appendChild(doc.importNode(book, false));
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(info));
		} catch (ParserConfigurationException e) {
			// Parser and transformer errors are wrapped in IOException to fit the method's throws
			// list.
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		} catch (TransformerException e) {
			throw new IOException(e);
		}
		// A book with no text or cover element gives null here, and writing it throws
		// NullPointerException after the empty file has been created.
		write(new File(destDir, "out.xml"), child(book, "text"));
		write(new File(destDir, "pic"), child(book, "cover"));
		NodeList files = book.getElementsByTagName("file");
		for (int i = 0; i < files.getLength(); i++) {
			Element f = (Element) files.item(i);
			// The regex matches one backslash, so a path such as audio\ch1.mp3 becomes
			// destDir/audio/ch1.mp3.
			File out = new File(destDir, f.getAttribute("path").replaceAll("\\\\", "/"));
			// Creates any missing subfolders; the parent is never null because out always lies
			// under destDir.
			out.getParentFile().mkdirs();
			write(out, Base64.decode(f.getTextContent(), Base64.DEFAULT));
		}
		// AesCipher.encrypt draws a fresh random IV each time, so bookinfo.xml differs between
		// runs even when its attributes do not.
		write(new File(destDir, "bookinfo.xml"), cipher.encrypt(info.toString().getBytes("UTF-8")));
	}

	private static void write(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		// The stream is closed in finally, so a failed write still releases the file.
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
