package com.valrovo.reader.gui.update;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** One review of a review feed's entry: user name, text, date (unix seconds) and rating. */
public class ReviewItem {
	public String userName;
	public String text;
	public long date;
	public String rating;

	public ReviewItem(Node entry) {
		Element e = (Element) entry;
		userName = value(e, "userName");
		text = value(e, "text");
		date = Long.parseLong(value(e, "date"));
		rating = value(e, "rating");
	}

	private static String value(Element e, String name) {
		return e.getElementsByTagName(name).item(0).getTextContent().trim();
	}
}
