package com.valrovo.reader.gui.view;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    /**
     * Holds item.id from the adapter, passed to downloadManager.start as the download key.
     */
    private final int position;
    private final DownloadItem item;

    RetryClickListener(DownloadListAdapter downloadListAdapter, int position, DownloadItem downloadItem) {
        this.adapter = downloadListAdapter;
        this.position = position;
        this.item = downloadItem;
    }

    public final void onClick(View view) {
        this.adapter.activity.downloadManager.start(this.position, new RetryDownloadCallback(this, this.item));
        this.adapter.activity.adapter.notifyDataSetChanged();
    }
}
