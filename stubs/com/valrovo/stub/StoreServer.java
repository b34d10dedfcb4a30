// Stand-in for the app's store, account and update server (its hosts are placeholders that no
// one serves): a small HTTP server on port 80 that answers from the data folder stubs/store/
// (catalogue.xml, books/<id>.txt, reviews.xml, cover.png, baseUrl.txt, version.php, reader.apk).
// The store's *.example host names are pointed at this machine by stubs/store/hosts.
// Accounts, sessions, purchases and new reviews live in memory. Sign-in and billing are not
// rebuilt: a verification code or new password goes to the server's log, as a mail would carry
// it; the payment page adds no credit and only giveCredit, a test's own call, gives any.
package com.valrovo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves every HTTP request through handle, which merges the query string and form body into one
 * parameter map and, while holding the class lock, picks an answer by the r parameter or the path:
 * XML feeds from feed, JSON from account, package bytes from download, or files from the data
 * folder. The catalogue and reviews are parsed once, in the constructor. Reviews posted later join
 * the same in-memory list, so ratings and review pages include them. pack builds each book's
 * package on first use and keeps it in the temp folder under the book's id. giveCredit reads the
 * running instance, so start() must come first.
 */
public final class StoreServer implements HttpHandler {
	static final String FEED = "http://www.library-feed.example/?r=bookrss/";
	static final String STORE = "http://bookstore.example/";
	private static StoreServer instance;
	private static HttpServer server;
	private static final StringBuilder log = new StringBuilder();
	private final File data;
	private final Document catalogue;
	private final ArrayList<Element> reviews = new ArrayList<Element>();
	private final Map<String, Map<String, Object>> accounts = new HashMap<String, Map<String, Object>>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Integer> downloads = new HashMap<String, Integer>();
	private final Random random = new Random();

	private StoreServer(File data) throws Exception {
		this.data = data;
		catalogue = parse(new File(data, "catalogue.xml"));
		NodeList list = parse(new File(data, "reviews.xml")).getElementsByTagName("review");
		for (int i = 0; i < list.getLength(); i++)
			reviews.add((Element) list.item(i));
	}

	/** Starts the server once per JVM, on port 80 (or -Dstore.port). */
	public static synchronized void start() throws Exception {
		if (instance != null)
			return;
		instance = new StoreServer(new File(System.getProperty("store.data", "stubs/store")));
		server = HttpServer.create(new InetSocketAddress(Integer.getInteger("store.port", 80)), 0);
		server.createContext("/", instance);
		server.start();
	}

	/** A test's own call: stops the server, so the app meets a network error; start() starts a fresh one. */
	public static synchronized void stop() {
		server.stop(0);
		instance = null;
	}

	public static void main(String[] args) throws Exception {
		start();
	}

	/** What the server has written to its log (verification codes, new passwords). */
	public static synchronized String log() {
		return log.toString();
	}

	/** A test's own call: adds credit to an account. */
	public static synchronized void giveCredit(String username, int amount) {
		Map<String, Object> account = instance.accounts.get(username);
		account.put("credit", (Integer) account.get("credit") + amount);
	}

	private static Document parse(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	public void handle(HttpExchange exchange) {
		try {
			Map<String, String> q = new HashMap<String, String>();
			String query = exchange.getRequestURI().getRawQuery();
			InputStream body = exchange.getRequestBody();
			String form = new String(body.readAllBytes(), "UTF-8");
			for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0)
					q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
			String path = exchange.getRequestURI().getPath();
			String r = q.containsKey("r") ? q.get("r") : "";
			byte[] answer;
			String type = "text/plain; charset=utf-8";
			int status = 200;
			synchronized (StoreServer.class) {
				if (r.startsWith("bookrss/") || r.equals("soap/getreview")) {
					answer = feed(r, q).getBytes("UTF-8");
					type = "text/xml; charset=utf-8";
				} else if (r.equals("soap/download")) {
					answer = download(q);
					status = answer == null ? 403 : 200;
				} else if (r.equals("soap/buycredit")) {
					answer = "<html><body>The payment service is not available here: no credit was added.</body></html>"
							.getBytes("UTF-8");
					type = "text/html";
				} else if (r.startsWith("soap/")) {
					answer = account(r.substring(5), q).getBytes("UTF-8");
					type = "application/json";
				} else if (path.startsWith("/covers/")) {
					answer = Files.readAllBytes(new File(data, "cover.png").toPath());
					type = "image/png";
				} else if (path.equals("/files/catalogue.xml")) {
					answer = offlineCatalogue().getBytes("UTF-8");
				} else if (path.startsWith("/files/") || path.startsWith("/broadcast/")) {
					File file = new File(data, path.substring(path.lastIndexOf('/') + 1));
					answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
					status = answer == null ? 404 : 200;
				} else {
					answer = "<html><body>Reader</body></html>".getBytes("UTF-8");
					type = "text/html";
				}
			}
			if (answer == null)
				answer = new byte[0];
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	// ---- catalogue ----

	private ArrayList<Element> rows(String tag) {
		ArrayList<Element> rows = new ArrayList<Element>();
		NodeList list = catalogue.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++)
			rows.add((Element) list.item(i));
		return rows;
	}

	private Element book(String id) {
		for (Element b : rows("book"))
			if (b.getAttribute("_id").equals(id))
				return b;
		return null;
	}

	private boolean inSubject(Element book, String subject) {
		return subject.equals(book.getAttribute("subject")) || subject.equals(book.getAttribute("subject_1"))
				|| subject.equals(book.getAttribute("subject_2"));
	}

	private String feed(String r, Map<String, String> q) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><feed>");
		if (r.equals("soap/getreview")) {
			ArrayList<Element> list = new ArrayList<Element>();
			for (Element e : reviews)
				if (e.getAttribute("bookId").equals(q.get("bookId")))
					list.add(0, e);
			int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
			for (int i = offset; i < list.size() && i < offset + 10; i++) {
				Element e = list.get(i);
				xml.append("<entry>").append(tag("userName", e.getAttribute("userName")))
						.append(tag("text", e.getTextContent())).append(tag("date", e.getAttribute("date")))
						.append(tag("rating", e.getAttribute("rating"))).append("</entry>");
			}
		} else if (r.equals("bookrss/bookinfo")) {
			Element b = book(q.get("bookId"));
			if (b != null)
				xml.append(bookEntry(b));
		} else {
			String topic = q.get("topic"), search = q.get("search");
			String parent = topic != null ? topic : "-1";
			if (search == null)
				for (Element s : rows("subject"))
					if (s.getAttribute("parent_id").equals(parent))
						xml.append("<entry>").append(tag("type", "TopicList")).append(tag("id", s.getAttribute("_id")))
								.append(tag("title", s.getAttribute("title")))
								.append(tag("childCount", s.getAttribute("inner_book_count")))
								.append(tag("link", FEED + "topiclist&topic=" + s.getAttribute("_id"))).append("</entry>");
			for (Element b : rows("book")) {
				String words = (b.getAttribute("title") + " " + b.getAttribute("author")).toLowerCase();
				if (search != null ? words.contains(search.toLowerCase()) : topic != null && inSubject(b, parent))
					xml.append(bookEntry(b));
			}
		}
		return xml.append("</feed>").toString();
	}

	private String bookEntry(Element b) throws Exception {
		String id = b.getAttribute("_id");
		String subject = "";
		for (Element s : rows("subject"))
			if (s.getAttribute("_id").equals(b.getAttribute("subject")))
				subject = s.getAttribute("title");
		int sum = 0, count = 0;
		for (Element e : reviews)
			if (e.getAttribute("bookId").equals(id)) {
				sum += Integer.parseInt(e.getAttribute("rating"));
				count++;
			}
		StringBuilder s = new StringBuilder("<entry>").append(tag("type", "BookList")).append(tag("id", id))
				.append(tag("title", b.getAttribute("title"))).append(tag("author", b.getAttribute("author")))
				.append(tag("subject", subject)).append(tag("year", b.getAttribute("year")))
				.append(tag("price", b.getAttribute("price"))).append(tag("size", String.valueOf(pack(id).length())))
				.append(tag("pageCount", b.getAttribute("pages")))
				.append(tag("description", b.getAttribute("description")))
				.append(tag("rating", String.valueOf(count == 0 ? 0f : (float) sum / count)))
				.append(tag("link", STORE + "index.php?r=soap/download&bookId=" + id))
				.append(tag("apiPath", FEED + "bookinfo&bookId=" + id))
				.append(tag("pictureUrl", STORE + "covers/" + b.getAttribute("pic_name")));
		s.append(tag("downloadInfo", (downloads.containsKey(id) ? downloads.get(id) : 0) + " times"));
		return s.append("</entry>").toString();
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	/** The book's package, made once from its text by the package writer. */
	private File pack(String id) throws Exception {
		File file = new File(System.getProperty("java.io.tmpdir"), "store-" + id + ".book");
		if (!file.isFile()) {
			Element b = book(id);
			String text = new String(Files.readAllBytes(new File(data, "books/" + id + ".txt").toPath()), "UTF-8");
			BookPackageWriter.write(file.getPath(), Integer.parseInt(id), b.getAttribute("title"),
					b.getAttribute("author"), b.getAttribute("year"), b.getAttribute("description"), text,
					Files.readAllBytes(new File(data, "cover.png").toPath()), null);
		}
		return file;
	}

	/** A paid book goes only to a session whose account has bought it. */
	private byte[] download(Map<String, String> q) throws Exception {
		String id = q.get("bookId");
		Element b = book(id);
		if (b == null)
			return null;
		if (Integer.parseInt(b.getAttribute("price")) > 0) {
			Map<String, Object> account = accounts.get(sessions.get(q.get("session")));
			if (account == null || !((ArrayList) account.get("purchase")).contains(id))
				return null;
		}
		downloads.put(id, (downloads.containsKey(id) ? downloads.get(id) : 0) + 1);
		return Files.readAllBytes(pack(id).toPath());
	}

	/** The catalogue file of the offline store: catalogue.xml with each book's package size. */
	private String offlineCatalogue() throws Exception {
		Document copy = (Document) catalogue.cloneNode(true);
		NodeList list = copy.getElementsByTagName("book");
		for (int i = 0; i < list.getLength(); i++) {
			Element b = (Element) list.item(i);
			b.setAttribute("file_size", String.valueOf(pack(b.getAttribute("_id")).length()));
			b.removeAttribute("description");
			b.removeAttribute("pages");
		}
		java.io.StringWriter out = new java.io.StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(copy), new StreamResult(out));
		return out.toString();
	}

	// ---- accounts ----

	private String account(String action, Map<String, String> q) {
		String user = q.get("username");
		Map<String, Object> account = user != null ? accounts.get(user) : accounts.get(sessions.get(q.get("session")));
		if (action.equals("register")) {
			if (user.length() == 0 || q.get("password").length() == 0 || accounts.containsKey(user))
				return "{\"result\":6,\"error_code\":1}";
			for (Map<String, Object> a : accounts.values())
				if (a.get("email").equals(q.get("email")))
					return "{\"result\":6,\"error_code\":1}";
			account = new HashMap<String, Object>(q);
			account.put("id", String.valueOf(accounts.size() + 1));
			account.put("credit", 0);
			account.put("purchase", new ArrayList<String>());
			account.put("verified", Boolean.FALSE);
			accounts.put(user, account);
			return newCode(account) + "{\"result\":5,\"id\":" + account.get("id") + "}";
		}
		if (action.equals("verify") || action.equals("resend")) {
			for (Map<String, Object> a : accounts.values())
				if (a.get("id").equals(q.get("id")) && (action.equals("verify") ? a.get("code").equals(q.get("code"))
						: a.get("password").equals(q.get("password")))) {
					if (action.equals("resend"))
						return newCode(a) + "{\"result\":5,\"id\":" + a.get("id") + "}";
					a.put("verified", Boolean.TRUE);
					return session(a);
				}
			return "{\"result\":6,\"error_code\":2}";
		}
		if (action.equals("login"))
			return account != null && Boolean.TRUE.equals(account.get("verified"))
					&& account.get("password").equals(q.get("password")) ? session(account) : "{\"result\":6,\"error_code\":2}";
		if (action.equals("resetpass")) {
			if (account == null)
				return "{\"result\":6,\"error_code\":3}";
			account.put("password", String.valueOf(100000 + random.nextInt(900000)));
			log.append("mail to ").append(account.get("email")).append(": new password ").append(account.get("password")).append('\n');
			return "{\"result\":5}";
		}
		if (account == null)
			return "{\"result\":6,\"error_code\":1}";
		int credit = (Integer) account.get("credit");
		ArrayList<String> purchase = (ArrayList<String>) account.get("purchase");
		if (action.equals("changepass")) {
			if (!account.get("password").equals(q.get("password")))
				return "{\"result\":6,\"error_code\":2}";
			account.put("password", q.get("new_password"));
		} else if (action.equals("buy")) {
			String id = q.get("bookId");
			int price = Integer.parseInt(book(id).getAttribute("price"));
			if (!purchase.contains(id)) {
				if (credit < price)
					return "{\"result\":6,\"error_code\":2,\"credit\":" + credit + "}";
				account.put("credit", credit -= price);
				purchase.add(id);
			}
			return "{\"result\":5,\"credit\":" + credit + ",\"purchase\":" + list(purchase) + ",\"link\":\"" + STORE
					+ "index.php?r=soap/download&bookId=" + id + "&session=" + q.get("session") + "\"}";
		} else if (action.equals("review")) {
			Element e = catalogue.createElement("review");
			e.setAttribute("bookId", q.get("bookId"));
			e.setAttribute("userName", (String) account.get("username"));
			e.setAttribute("date", String.valueOf(System.currentTimeMillis() / 1000));
			e.setAttribute("rating", q.get("rating"));
			e.setTextContent(q.get("text"));
			reviews.add(e);
		}
		return "{\"result\":5,\"credit\":" + credit + ",\"display_name\":\"" + account.get("username") + "\"}";
	}

	private String newCode(Map<String, Object> account) {
		account.put("code", String.valueOf(10000 + random.nextInt(90000)));
		log.append("mail to ").append(account.get("email")).append(": verification code ").append(account.get("code")).append('\n');
		return "";
	}

	private String session(Map<String, Object> a) {
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		sessions.put(sid, (String) a.get("username"));
		return "{\"result\":5,\"session\":\"" + sid + "\",\"username\":\"" + a.get("username") + "\",\"email\":\""
				+ a.get("email") + "\",\"display_name\":\"" + a.get("username") + "\",\"credit\":" + a.get("credit")
				+ ",\"purchase\":" + list((ArrayList<String>) a.get("purchase")) + "}";
	}

	private static String list(ArrayList<String> ids) {
		StringBuilder s = new StringBuilder("[");
		for (String id : ids)
			s.append(s.length() > 1 ? "," : "").append('"').append(id).append('"');
		return s.append(']').toString();
	}
}
