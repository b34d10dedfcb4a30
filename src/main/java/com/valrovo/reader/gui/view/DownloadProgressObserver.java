/*
 * Whenever its Observable notifies, replaces the activity's installedBooks with a fresh
 * getAllBooks result. The list is not refreshed here, so the new array takes effect at the next
 * getView.
 */
package com.valrovo.reader.gui.view;

import com.valrovo.reader.engine.data.BookDatabase;

import java.util.Observable;
import java.util.Observer;

final class DownloadProgressObserver implements Observer {
    final DownloadManagerActivity activity;
    private final BookDatabase manager;

    DownloadProgressObserver(DownloadManagerActivity downloadManagerActivity, BookDatabase bookDatabase) {
        this.activity = downloadManagerActivity;
        this.manager = bookDatabase;
    }

    public final void update(Observable observable, Object data) {
        this.activity.installedBooks = this.manager.getAllBooks();
    }
}
