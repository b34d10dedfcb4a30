// Stand-in for the maker's download library (not served by any registry): fetches each download
// over HTTP into one folder on its own thread and reports to its callback on the main thread.
package common.app.util.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadManager {
	private static DownloadManager instance;
	private final ArrayList<DownloadResult> downloads = new ArrayList<DownloadResult>();
	private final String dir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private DownloadManager(String dir) {
		this.dir = dir;
	}

	public static synchronized DownloadManager getInstance(Context context, String dir) {
		if (instance == null)
			instance = new DownloadManager(dir);
		return instance;
	}

	public synchronized ArrayList<DownloadResult> getDownloads() {
		return downloads;
	}

	private DownloadResult find(int id) {
		for (DownloadResult r : downloads)
			if (r.id == id)
				return r;
		return null;
	}

	/** A new or paused download starts; a failed one is returned as it is (status 5). */
	public synchronized DownloadResult download(int id, String title, String url, String imageUrl,
			DownloadCallback callback, int size) {
		DownloadResult r = find(id);
		if (r == null) {
			r = new DownloadResult(id, title, url, new File(dir, id + ".book").getPath(), size);
			downloads.add(r);
		}
		else if (r.status != 1 && r.status != 2)
			r.url = url; // a link may change, e.g. after a purchase
		r.setCallback(callback);
		if (r.status == 3)
			start(id, callback);
		return r;
	}

	public synchronized void start(int id, DownloadCallback callback) {
		final DownloadResult r = find(id);
		if (r == null || r.status == 1 || r.status == 2)
			return;
		r.setCallback(callback);
		r.status = 1;
		r.progress = 0;
		r.thread = new Thread() {
			public void run() {
				fetch(r, this);
			}
		};
		r.thread.start();
	}

	public synchronized void pause(int id) {
		DownloadResult r = find(id);
		if (r != null && (r.status == 1 || r.status == 2)) {
			r.status = 3;
			r.thread = null;
		}
	}

	public synchronized void remove(int id) {
		DownloadResult r = find(id);
		if (r != null) {
			pause(id);
			downloads.remove(r);
			new File(r.filePath).delete();
		}
	}

	private void report(final DownloadResult r, final int event) {
		handler.post(new Runnable() {
			public void run() {
				DownloadCallback cb = r.callback;
				if (cb == null)
					return;
				if (event == 4)
					cb.onFinished(r);
				else if (event == 5)
					cb.onStopped(r);
				else
					cb.onStarted(r);
			}
		});
	}

	private void fetch(DownloadResult r, Thread self) {
		try {
			report(r, 1);
			new File(dir).mkdirs();
			URLConnection connection = new URL(r.url).openConnection();
			InputStream in = connection.getInputStream();
			if (connection.getContentLength() > 0)
				r.total = connection.getContentLength();
			synchronized (this) {
				if (r.thread == self) // not paused while connecting
					r.status = 2;
			}
			FileOutputStream out = new FileOutputStream(r.filePath);
			byte[] buf = new byte[8192];
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					if (r.thread != self) {
						report(r, 5);
						return;
					}
					out.write(buf, 0, n);
					r.progress += n;
					report(r, 2);
				}
			} finally {
				out.close();
				in.close();
			}
			r.status = 4;
			report(r, 4);
		} catch (Exception e) {
			e.printStackTrace();
			if (r.thread == self)
				r.status = 5;
			report(r, 5);
		}
	}
}
