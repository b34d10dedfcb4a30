package com.valrovo.reader.gui.update;

import java.io.File;

/** Receives the file a DownloadTask has fetched. */
public interface FileCallback {
	void onFileReady(File file);
}
