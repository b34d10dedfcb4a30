/*
 * Tracks a download started from a row's play icon. Each event copies the DownloadResult into the
 * DownloadItem, refreshes the activity's list adapter and updates the notification, reaching the
 * activity through ItemActionClickListener and its adapter.
 */
package com.valrovo.reader.gui.view;

import common.app.util.download.DownloadCallback;
import common.app.util.download.DownloadResult;

final class ItemDownloadCallback implements DownloadCallback {
    final ItemActionClickListener listener;
    private final DownloadItem item;

    ItemDownloadCallback(ItemActionClickListener itemActionClickListener, DownloadItem downloadItem) {
        this.listener = itemActionClickListener;
        this.item = downloadItem;
    }

    @Override
    public final void onStarted(DownloadResult result) {
        this.item.update(result);
        this.listener.adapter.activity.adapter.notifyDataSetChanged();
        this.listener.adapter.activity.notificationHelper.update(result);
    }

    @Override
    public final void onFinished(DownloadResult result) {
        this.item.update(result);
        // This flag makes the next bind of a status-4 row with no matching book start the install
        // once.
        this.item.completed = true;
        this.listener.adapter.activity.notificationHelper.update(result);
        this.listener.adapter.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onStopped(DownloadResult result) {
        this.item.update(result);
        this.listener.adapter.activity.notificationHelper.update(result);
        this.listener.adapter.activity.adapter.notifyDataSetChanged();
    }
}
