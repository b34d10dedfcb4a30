package com.valrovo.reader.gui.view;

import android.content.Context;
import android.os.Handler;

import com.valrovo.reader.engine.book.BookFile;
import com.valrovo.reader.engine.book.crypto.AesCipher;

import java.io.File;
import java.util.ArrayList;

/**
 * One instance per process, handling one download at a time. state is 1 while downloading, 2 once
 * that thread ends either way, 3 during import, and 0 otherwise.
 */
public final class BookDownloader
{
  public BookFile book;
  public byte[] data;
  AesCipher cipher;
  Context context;
  File file;
  /**
   * The Handler binds to the thread that builds the instance. Results are posted there, so the
   * first getInstance has to run on the main thread.
   */
  Handler handler = new Handler();
  ArrayList books;
  InstallCallback callback;
  private static BookDownloader instance = null;
  InstallProgressListener downloadCallback;
  int state = 0;
  String url;

  private BookDownloader(InstallCallback callback, InstallProgressListener downloadCallback, String url, Context context)
  {
    this.callback = callback;
    this.downloadCallback = downloadCallback;
    this.url = url;
    this.context = context;
  }

  /**
   * A call while a file is being read or installed keeps that file's url and context and replaces
   * just the two callbacks; an idle instance (state 0) gives way to one for the new file.
   */
  public static synchronized BookDownloader getInstance(InstallCallback callback, String url, Context context, InstallProgressListener downloadCallback)
  {
    if (instance == null || instance.state == 0)
      instance = new BookDownloader(callback, downloadCallback, url, context);
    instance.callback = callback;
    instance.downloadCallback = downloadCallback;
    return instance;
  }

  public final void resetState()
  {
    // Only a finished download (2) goes back to 0. Other states stay as they are.
    if (this.state == 2)
      this.state = 0;
  }

  public final int getState()
  {
    return this.state;
  }

  public final void startDownload()
  {
    // state is set before the thread starts, so getState returns 1 at once.
    state = 1;
    new DownloadThread(this).start();
  }

  public final void startImport()
  {
    state = 3;
    new BookLoaderThread(this).start();
  }
}
