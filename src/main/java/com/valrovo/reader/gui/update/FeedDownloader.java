/*
 * Downloads an XML feed and turns each "entry" element into a list item. fetchEntries does this on
 * the caller's thread and returns ReviewItem objects. start runs the same work on a worker thread
 * and produces BookDetails. On that thread, Observable progress is reported as a whole-number
 * percent, and the list, or null on failure, is posted back through the Handler created in start.
 * cancel, the worker and the posted runnables share the cancelled flag, so a cancelled load
 * reports nothing.
 */
package com.valrovo.reader.gui.update;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Observable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class FeedDownloader extends Observable implements Runnable {
	/**
	 * Read by the posted FeedEntriesRunnable and FeedErrorRunnable, so it must stay set until they
	 * run.
	 */
	BookInfoListener listener;
	/**
	 * Non-null from start until the first cancel, which clears it so later cancels do nothing.
	 */
	private Thread thread;
	private String url;
	/**
	 * Kept in a field so cancel can close the stream the worker reads from.
	 */
	private BufferedInputStream input;
	/**
	 * Checked after each read on the worker and again by the posted runnables, so a cancel just
	 * before delivery also suppresses the listener call.
	 */
	boolean cancelled = false;
	private Handler handler;

	public FeedDownloader(String url) {
		this.url = url;
	}

	/**
	 * Reads the whole response into memory before parsing, and lets IO and XML errors reach the
	 * caller.
	 */
	public static ArrayList fetchEntries(String feedUrl) throws IOException, ParserConfigurationException, SAXException {
		

		feedUrl = buildUrl(feedUrl);

		URL url = new URL(feedUrl);
		url.openConnection();

		BufferedInputStream in = new BufferedInputStream(url.openStream());

		byte[] buf = new byte[8192];
		int read = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		while ((read = in.read(buf)) != -1) {
			bos.write(buf, 0, read);
		}
		bos.flush();
		bos.close();

		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(bis);
		document.getDocumentElement().normalize();

		in.close();
		bos.close();
		NodeList lst = document.getElementsByTagName("entry");
		ArrayList entries = new ArrayList();
		for (int i = 0; i < lst.getLength(); ++i) {
			Node node = lst.item(i);
			ReviewItem reviewItem = new ReviewItem(node);
			entries.add(reviewItem);
		}
		return entries;
	}

	// URL-encodes the values of the query parameters
	private static String buildUrl(String feedUrl) {
		// A URL without '?', or one that starts with '?', is returned unchanged.
		int params = feedUrl.indexOf("?");
		if (params > 0) {

			
			String allparams = feedUrl.substring(params + 1);
			String urlbase = feedUrl.replace(allparams, "");

			
			String[] p = allparams.split("&");
			String complete = "";
			for (String paramName : p) {
				// A parameter without '=' gets an empty value, so "flag" becomes "flag=".
				String[] values = paramName.split("=");
				try {
					complete += "&" + values[0] + "=" + URLEncoder.encode(values.length > 1 ? values[1] : "", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					complete += "&" + values[0] + "=" + URLEncoder.encode(values.length > 1 ? values[1] : "");
				}
			}

			
			// Drops the '&' placed before the first pair.
			complete = complete.substring(1);
			feedUrl = urlbase + complete;
		}
		return feedUrl;
	}

	public final void cancel() {
		if (this.thread != null) {
			this.cancelled = true;
			Thread t = this.thread;
			this.thread = null;
			t.interrupt();
			try {
				// If cancel comes before run opened the stream, input is null; the resulting
				// exception is caught and printed here.
				this.input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The Handler is created on the calling thread, so results reach the listener there; that
	 * thread needs a Looper.
	 */
	public final void start(BookInfoListener listener) {
		this.listener = listener;
		this.handler = new Handler();
		this.thread = new Thread(this);
		this.thread.start();
	}

	@Override
	public final void run() {
		int read = 0;
		try {
			long totalRead = 0;
			

			this.url = buildUrl(this.url);

			URL url = new URL(this.url);
			URLConnection connection = url.openConnection();
			// getContentLength is -1 when the server sends no length, and that keeps the percent
			// at 0 below.
			int size = connection.getContentLength();
			

			this.input = new BufferedInputStream(url.openStream());

			byte[] buf = new byte[4096];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			while ((read = this.input.read(buf)) != -1) {
				// Returns without posting anything; the finally block still closes the stream.
				if (this.cancelled) {
					return;
				}
				totalRead += read;
				// The long multiply avoids overflow: 4096 read of 20000 gives 20.
				int percent = size > 0 ? (int) ((totalRead * 100L) / size) : 0;
				bos.write(buf, 0, read);
				setChanged();
				// Observers are called on the worker thread, not through the handler.
				notifyObservers(new Integer(percent));
			}
			bos.flush();
			bos.close();

			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(bis);
			document.getDocumentElement().normalize();

			this.input.close();
			bos.close();
			NodeList lst = document.getElementsByTagName("entry");
			ArrayList entries = new ArrayList();
			for (int i = 0; i < lst.getLength(); ++i) {
				Node node = lst.item(i);
				BookDetails feedItem = new BookDetails(node);
				entries.add(feedItem);
			}
			// Posting moves delivery to the handler's thread, where FeedEntriesRunnable checks
			// cancelled once more.
			if (this.listener != null)
				this.handler.post(new FeedEntriesRunnable(this, entries));
		} catch (Exception e) {
			if (this.listener != null) {
				this.handler.post(new FeedErrorRunnable(this));
			}
			e.printStackTrace();
		} finally {
			try {
				// Also covers failures before the stream opened, when input is null; that
				// exception is ignored.
				this.input.close();
			} catch (Exception e) {
			}
		}
	}
}
