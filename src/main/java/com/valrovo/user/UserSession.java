/*
 * The public action methods only name a server action and its form fields; call builds the POST
 * body, reads the JSON answer, turns it into a result code and posts that code back to the main
 * looper. There, a success can first update the stored credit or display name. saveUser and logout
 * are the only methods that replace or wipe the stored account, and setCredit the only one that
 * writes a single field. Callers must use getInstance so they all share one object's fields.
 */
package com.valrovo.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import remote.json.ServerResponse;
import remote.json.ServerResponseException;

/**
 * The signed-in account, kept in the preferences, and the calls to the account server. Each call
 * runs on its own thread and reports to its callback on the main thread.
 */
public final class UserSession {
	private static final String SERVER = "http://bookstore.example/index.php?r=soap/";
	private static UserSession instance;
	private final SharedPreferences prefs;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String sessionId;
	public String userName;
	public String email;
	public String displayName;
	public int credit;
	/**
	 * The list of purchases is kept only in memory: the constructor does not load it, so after a
	 * restart it stays null until saveUser or setPurchases sets it.
	 */
	public ArrayList<String> purchases;

	private UserSession(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
		sessionId = prefs.getString("session", null);
		userName = prefs.getString("username", null);
		email = prefs.getString("email", null);
		displayName = prefs.getString("display_name", null);
		credit = prefs.getInt("credit", 0);
	}

	/**
	 * Synchronized so two threads cannot build two sessions; only the first call's context is
	 * used, and later calls ignore theirs.
	 */
	public static synchronized UserSession getInstance(Context context) {
		if (instance == null)
			instance = new UserSession(context);
		return instance;
	}

	public boolean isLoggedIn() {
		return sessionId != null;
	}

	public String getSessionId() {
		return sessionId == null ? "" : sessionId;
	}

	public void setCredit(int credit) {
		this.credit = credit;
		prefs.edit().putInt("credit", credit).commit();
	}

	public void setPurchases(ArrayList<String> purchases) {
		this.purchases = purchases;
	}

	/** Keeps the session of a login or verify answer. */
	public void saveUser(ServerResponse response) throws ServerResponseException {
		// Fields are assigned one by one before the commit, so if a later getString throws, the
		// earlier fields keep their new values in memory while nothing is written to the
		// preferences.
		sessionId = response.getString("session");
		userName = response.getString("username");
		email = response.getString("email");
		displayName = response.getString("display_name");
		purchases = response.getArray("purchase");
		prefs.edit().putString("session", sessionId).putString("username", userName)
				.putString("email", email).putString("display_name", displayName).commit();
		// Credit is written by its own commit, after the other fields are stored.
		setCredit(response.getInt("credit"));
	}

	public void logout() {
		sessionId = null;
		userName = email = displayName = null;
		purchases = null;
		credit = 0;
		// clear empties the whole "user" preferences file, not only the keys this class writes.
		prefs.edit().clear().commit();
	}

	public void login(String username, String password, ResponseCallback callback) {
		call("login", callback, null, "username", username, "password", password);
	}

	public void register(String username, String password, String deviceId, String email,
			ResponseCallback callback) {
		call("register", callback, null, "username", username, "password", password, "device_id",
				deviceId, "email", email);
	}

	public void verify(String verificationId, String code, ResponseCallback callback) {
		call("verify", callback, null, "id", verificationId, "code", code);
	}

	public void resendVerification(String verificationId, String password, ResponseCallback callback) {
		call("resend", callback, null, "id", verificationId, "password", password);
	}

	public void resetPassword(String username, ResponseCallback callback) {
		call("resetpass", callback, null, "username", username);
	}

	public void changePassword(String current, String newPassword, ResponseCallback callback) {
		call("changepass", callback, null, "session", getSessionId(), "password", current,
				"new_password", newPassword);
	}

	public void buy(String bookId, ResponseCallback callback) {
		call("buy", callback, null, "session", getSessionId(), "bookId", bookId);
	}

	public void refreshCredit(ResponseCallback callback) {
		// Passing "credit" as keep makes a successful answer update the stored credit before the
		// callback runs.
		call("credit", callback, "credit", "session", getSessionId());
	}

	public void sendReview(long bookId, String text, int rating, ResponseCallback callback) {
		call("review", callback, null, "session", getSessionId(), "bookId", String.valueOf(bookId),
				"text", text, "rating", String.valueOf(rating));
	}

	/** Fetches the account's public name; only a failure is reported. */
	public void requestDisplayName(ResponseCallback callback) {
		call("displayname", callback, "display_name", "session", getSessionId());
	}

	/**
	 * Posts the form to the server. With keep set, a success stores that value of the answer
	 * (credit, or the display name, which is not reported).
	 */
	private void call(final String action, final ResponseCallback callback, final String keep,
			final String... form) {
		new Thread() {
			public void run() {
				// The code stays 0 when any exception other than ServerResponseException escapes,
				// such as a failed connection or read, and callbacks read 0 as no connection.
				int code = 0;
				ServerResponse response = null;
				try {
					StringBuilder body = new StringBuilder();
					// The form is read as name, value pairs, each value URL-encoded as UTF-8, with
					// null sent as an empty value; for example ("username", "a b", "password",
					// null) gives username=a+b&password=.
					for (int i = 0; i < form.length; i += 2)
						body.append(i == 0 ? "" : "&").append(form[i]).append('=')
								.append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
					HttpURLConnection c = (HttpURLConnection) new URL(SERVER + action).openConnection();
					c.setDoOutput(true);
					OutputStream out = c.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					// Any HTTP status of 400 or above is reported as code 4 without reading a
					// body.
					InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : null;
					if (in == null) {
						code = 4;
					} else {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1)
							bytes.write(buf, 0, n);
						in.close();
						response = new ServerResponse(bytes.toString("UTF-8"));
						// The answer's "result" field becomes the code; a body that does not
						// parse, or that lacks the field, throws ServerResponseException and gives
						// 4.
						code = response.getInt("result");
					}
				} catch (ServerResponseException e) {
					code = 4;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int resultCode = code;
				final ServerResponse answer = response;
				// Posting to the main looper keeps field writes, preference writes and callbacks
				// on the main thread.
				handler.post(new Runnable() {
					public void run() {
						// For credit the value is stored first, and then the callback still runs
						// with the same code and answer.
						if (resultCode == 5 && "credit".equals(keep)) {
							try {
								setCredit(answer.getInt("credit"));
							} catch (ServerResponseException e) {
								e.printStackTrace();
							}
						} else if (resultCode == 5 && keep != null) {
							try {
								displayName = answer.getString(keep);
								prefs.edit().putString(keep, displayName).commit();
							} catch (ServerResponseException e) {
								e.printStackTrace();
							}
							return;
						}
						callback.onResult(resultCode, answer);
					}
				});
			}
		}.start();
	}
}
