/*
 * Restarts a download by the id it was built with, attaching a RetryDownloadCallback for the same
 * DownloadItem, then refreshes the activity's list.
 */
package com.valrovo.reader.gui.view;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    private final int downloadId;
    private final DownloadItem item;

    RetryClickListener(DownloadListAdapter downloadListAdapter, int downloadId, DownloadItem downloadItem) {
        this.adapter = downloadListAdapter;
        this.downloadId = downloadId;
        this.item = downloadItem;
    }

    public final void onClick(View view) {
        this.adapter.activity.downloadManager.start(this.downloadId, new RetryDownloadCallback(this, this.item));
        this.adapter.activity.adapter.notifyDataSetChanged();
    }
}
