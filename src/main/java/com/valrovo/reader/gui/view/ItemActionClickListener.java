/*
 * Handles taps on a download row's remove and pause icons, told apart by view id. Remove drops the
 * item from the download manager, its notification and the list. The pause icon pauses status 1 or
 * 2, and otherwise starts the download with an ItemDownloadCallback.
 */
package com.valrovo.reader.gui.view;

import android.view.View;

import com.valrovo.reader.R;

final class ItemActionClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    private final DownloadItem item;

    ItemActionClickListener(DownloadListAdapter downloadListAdapter, DownloadItem downloadItem) {
        this.adapter = downloadListAdapter;
        this.item = downloadItem;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView1:
                this.adapter.activity.downloadManager.remove(this.item.id);
                this.adapter.activity.notificationHelper.removeDownload(this.item.id);
                this.adapter.activity.adapter.remove(this.item);
                break;
            case R.id.imageView2:
                if (this.item.status == 2 || this.item.status == 1) {
                    this.adapter.activity.downloadManager.pause(this.item.id);
                    break;
                }
                this.adapter.activity.downloadManager.start(this.item.id, new ItemDownloadCallback(this, this.item));
                break;
        }
        // Runs for every tap, including unlisted ids, so the row redraws with its current status
        // and icon.
        this.adapter.activity.adapter.notifyDataSetChanged();
    }
}
