/*
 * Compares the offline catalogue's stored version, read as a string preference "baseurlversion"
 * with default "0", against a remote text file. The file's lines go to VersionResultRunnable on
 * the handler's thread. Any exception, including a bad number in either place, posts
 * VersionErrorToast unless the check is silent.
 */
package com.valrovo.reader.gui.update;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class VersionCheckThread extends Thread {
	final OfflineCatalogue parent;
	private final Handler handler;
	private final boolean silent;
	private final UpdateListener listener;

	VersionCheckThread(OfflineCatalogue parent, Handler handler, boolean silent, UpdateListener listener) {
		this.parent = parent;
		this.handler = handler;
		this.silent = silent;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.parent.context);
			// A preference that is not an integer makes parseInt throw, and the check ends in the
			// error path.
			int thisVersion = Integer.parseInt(prefs.getString("baseurlversion", "0"));

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet("http://reader-app.example/files/baseUrl.txt");
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			// With no entity the text stays empty, and the parse of the first line fails into the
			// catch.
			String data = "";
			if (entity != null) {
				long contentLen = entity.getContentLength();
				if (contentLen != -1) {
					data = EntityUtils.toString(entity);
				} else {
					data = EntityUtils.toString(entity);
				}
			}
			// First line holds the version, the fourth the new address
			String[] parts = data.split(System.getProperty("line.separator"));
			// The first line must be plain integer text with nothing else; anything else throws,
			// for example a blank body.
			int remoteVersion = Integer.parseInt(parts[0]);
			this.handler.post(new VersionResultRunnable(this, remoteVersion, thisVersion, listener, parts));
		} catch (Exception e) {
			if (!silent) {
				this.handler.post(new VersionErrorToast(this));
			}
			e.printStackTrace();
		}
	}
}
