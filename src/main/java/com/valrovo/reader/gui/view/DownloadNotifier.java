/*
 * Keeps one notification, under id 0, that adds up the progress of all tracked downloads. The
 * single instance is created lazily from the first context passed in and holds a map from download
 * id string to a Point of progress and total. Each update replaces one entry and puts the
 * recomputed sums into the progress bar and count text. removeDownload drops an entry and cancels
 * the notification once the map is empty. Tapping the notification opens DownloadManagerActivity.
 */
package com.valrovo.reader.gui.view;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.NotificationCompat;

import com.valrovo.reader.R;

import common.app.util.download.DownloadResult;

import java.util.HashMap;
import java.util.Map;

public final class DownloadNotifier {
	private static DownloadNotifier instance;
	/**
	 * Keys are id + "" strings, so update and removeDownload must build the same string form.
	 */
	public HashMap progressMap = new HashMap();
	private Context context;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;

	private DownloadNotifier(final Context ctx) {
		this.context = ctx;
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.builder = new NotificationCompat.Builder(this.context);
		builder.setContentTitle("Download").setContentText(
				"Download in progress").setSmallIcon(
				R.drawable.action_download_reverse);
		final PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, new Intent(context,
						DownloadManagerActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
	}

	public static synchronized DownloadNotifier getInstance(
			final Context ctx) {
		if (instance == null) {
			instance = new DownloadNotifier(ctx);
		}
		return instance;
	}

	/**
	 * Removing an id that was never added changes nothing, but an empty map still cancels the
	 * notification.
	 */
	public final void removeDownload(final int id) {
		progressMap.remove(id + "");
		if (progressMap.size() == 0) {
			notificationManager.cancel(0);
		}
	}

	public final void update(final DownloadResult result) {
		// One Point per download id, x from progress and y from total; a later update
		// for the same id replaces it.
		progressMap.put(result.id + "", new Point(
				result.progress, result.total));
		// Sums x and y over every entry; count is the number of entries whose y is above zero.
		int progress = 0, total = 0, count = 0;
		for (final Object aSet : progressMap
				.entrySet()) {
			final Map.Entry mpEntry = (Map.Entry) aSet;

			progress += ((Point) mpEntry.getValue()).x;
			total += ((Point) mpEntry.getValue()).y;
			if (((Point) mpEntry.getValue()).y > 0) {
				count++;
			}
		}
		// setProgress takes the maximum first: entries (30, 100) and (0, 50) give a bar of 30 out
		// of 150 and a count of 2.
		builder.setProgress(total, progress, false);
		builder.setContentText("تعداد دانلود: " + count);
		// When both sums are zero, the count text is replaced by the completion message.
		if (progress == 0 && total == 0) {
			builder.setContentText("دانلود تمام شد");
		}
		// Notifying again with the same id 0 replaces the shown notification instead of adding
		// another.
		notificationManager.notify(0, builder.build());
	}

}
