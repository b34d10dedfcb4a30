/*
 * Keeps one DownloadItem and the download screen in step with a running download. Each event
 * copies the DownloadResult into the item, refreshes the activity's list adapter and updates the
 * notification, the same steps ItemDownloadCallback and RetryDownloadCallback take.
 */
package com.valrovo.reader.gui.view;

import common.app.util.download.DownloadCallback;
import common.app.util.download.DownloadResult;

final class DownloadCallbackImpl implements DownloadCallback {
    final DownloadManagerActivity activity;
    private final DownloadItem item;

    DownloadCallbackImpl(DownloadManagerActivity downloadManagerActivity, DownloadItem downloadItem) {
        this.activity = downloadManagerActivity;
        this.item = downloadItem;
    }

    @Override
    public final void onStarted(DownloadResult result) {
        this.item.update(result);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.notificationHelper.update(result);
    }

    @Override
    public final void onFinished(DownloadResult result) {
        this.item.update(result);
        // Setting completed is what lets DownloadListAdapter.getView start the install by itself,
        // once, when the item's status is 4 and no installed book matches it.
        this.item.completed = true;
        this.activity.notificationHelper.update(result);
        this.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onStopped(DownloadResult result) {
        this.item.update(result);
        this.activity.notificationHelper.update(result);
        this.activity.adapter.notifyDataSetChanged();
    }
}
