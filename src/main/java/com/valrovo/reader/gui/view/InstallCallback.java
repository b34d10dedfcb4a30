/*
 * Reports either a failed load or a loaded BookFile with its raw bytes.
 */
package com.valrovo.reader.gui.view;

import com.valrovo.reader.engine.book.BookFile;

public interface InstallCallback {
    void onError();

    void onLoaded(BookFile bookFile, byte[] data);
}
