package com.valrovo.reader.gui.view;

/**
 * The import (BookLoaderThread) calls onInstallFailed on failure and onInstalled with the new book
 * id on success.
 */
public interface InstallProgressListener {
    void onInstallFailed();

    void onInstalled(long bookId);
}
