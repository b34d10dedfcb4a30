package com.valrovo.reader.gui.update;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * One catalogue entry: a topic ("TopicList") or a book ("BookList"). Each field is read from the
 * child element of the same name in the feed's entry.
 */
public class BookDetails implements Serializable {
	public String type;
	public String id;
	public String title;
	public String author;
	public String subject;
	public String year;
	public String link;
	public String apiPath;
	public String pictureUrl;
	public String description;
	public String downloadInfo;
	public String purchaseCode;
	public String localPath;
	public String status;
	public String dirPath;
	public String coverKey;
	public int pageCount;
	public int childCount;
	public int size;
	public int price;
	public float rating;

	public BookDetails() {
	}

	public BookDetails(Node entry) {
		for (Node n = entry.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String name = n.getNodeName();
			String value = n.getTextContent().trim();
			try {
				java.lang.reflect.Field field = BookDetails.class.getField(name);
				if (field.getType() == int.class)
					field.setInt(this, Integer.parseInt(value));
				else if (field.getType() == float.class)
					field.setFloat(this, Float.parseFloat(value));
				else
					field.set(this, value);
			} catch (Exception e) {
				// an element the app does not read
			}
		}
	}

	/** An installed book's row reads "read". */
	public void markInstalled() {
		status = "مطالعه";
	}
}
