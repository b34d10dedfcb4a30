package com.valrovo.reader.gui.view;

/**
 * The import (BookLoaderThread) calls onComplete on failure and onProgress with the new book id on
 * success.
 */
public interface InstallProgressListener {
    void onComplete();

    void onProgress(long bookId);
}
