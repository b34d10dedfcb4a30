/*
 * Holds the fields of one downloads-screen row, filled from a DownloadResult. bindItem fills a
 * fresh row and clears completed, while update refreshes the fields on later events.
 */
package com.valrovo.reader.gui.view;

import common.app.util.download.DownloadResult;

/** One row of the downloads screen, copied from its download at each event. */
final class DownloadItem {
	final DownloadManagerActivity activity;
	int id;
	int remoteId;
	int status;
	int total;
	int downloaded;
	boolean completed;
	String title;
	String description;
	String filePath;

	DownloadItem(DownloadManagerActivity activity) {
		this.activity = activity;
	}

	final void bindItem(DownloadResult result) {
		update(result);
		completed = false;
	}

	/**
	 * update never touches completed or description, so both keep whatever they last held.
	 */
	final void update(DownloadResult result) {
		id = result.id;
		remoteId = result.id;
		status = result.status;
		total = result.total;
		downloaded = result.progress;
		title = result.title;
		filePath = result.filePath;
	}
}
