package com.valrovo.reader.gui.update;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.valrovo.reader.engine.data.BookDatabase;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The offline catalogue: creating one with an activity checks for a newer catalogue file (one
 * made with another context only reads lists), installUpdate puts a downloaded one into the
 * offline_list_books tables and loadList reads lists from them.
 */
public final class OfflineCatalogue {
	private static final String STORE = "http://bookstore.example/";
	final Context context;

	public OfflineCatalogue(Context context) {
		this.context = context;
		if (context instanceof Activity)
			new VersionCheckThread(this, new Handler(), false, new UpdateResultHandler(this, false)).start();
	}

	/**
	 * The catalogue file holds a <subject> per row of offline_list_books_subject and a <book> per
	 * row of offline_list_books, their attributes named as the columns; the root's "version"
	 * becomes the installed catalogue version.
	 */
	static void installUpdate(OfflineCatalogue catalogue, File file) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getDocumentElement();
			BookDatabase database = BookDatabase.getInstance(catalogue.context);
			database.clearOfflineList();
			SQLiteDatabase db = database.getWritableDatabase();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				ContentValues values = new ContentValues();
				NamedNodeMap attributes = n.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++)
					values.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
				db.insert("book".equals(n.getNodeName()) ? "offline_list_books"
						: "offline_list_books_subject", null, values);
			}
			PreferenceManager.getDefaultSharedPreferences(catalogue.context).edit()
					.putString("baseurlversion", root.getAttribute("version")).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** null lists the top topics, "subject:<id>" one topic's topics and books, other text searches books. */
	public void loadList(boolean replaceImages, String url, BookInfoListener listener) {
		ArrayList list = new ArrayList();
		SQLiteDatabase db = BookDatabase.getInstance(context).getReadableDatabase();
		String parent = url == null ? "-1" : url.startsWith("subject:") ? url.substring(8) : null;
		if (parent != null) {
			Cursor c = db.query("offline_list_books_subject", new String[] { "_id", "title",
					"inner_book_count" }, "parent_id = ?", new String[] { parent }, null, null, "title");
			while (c.moveToNext()) {
				BookDetails item = new BookDetails();
				item.type = "TopicList";
				item.link = "subject:" + c.getString(0);
				item.title = c.getString(1);
				item.childCount = c.getInt(2);
				list.add(item);
			}
			c.close();
		}
		String[] columns = { "_id", "title", "author", "year", "file_size", "price", "pic_name" };
		if (url == null) {
			listener.onEntries(list);
			return;
		}
		Cursor c = parent != null ? db.query("offline_list_books", columns,
				"subject = ? OR subject_1 = ? OR subject_2 = ?", new String[] { parent, parent, parent },
				null, null, "order_") : db.query("offline_list_books", columns,
				"title LIKE ? OR author LIKE ?", new String[] { "%" + url + "%", "%" + url + "%" }, null,
				null, "title");
		while (c.moveToNext()) {
			BookDetails item = new BookDetails();
			item.type = "BookList";
			item.id = c.getString(0);
			item.title = c.getString(1);
			item.author = c.getString(2);
			item.year = c.getString(3);
			item.size = c.getInt(4);
			item.price = c.getInt(5);
			item.pictureUrl = STORE + "covers/" + c.getString(6);
			item.link = STORE + "index.php?r=soap/download&bookId=" + item.id;
			item.apiPath = STORE + "index.php?r=bookrss/bookinfo&bookId=" + item.id;
			list.add(item);
		}
		c.close();
		listener.onEntries(list);
	}
}
