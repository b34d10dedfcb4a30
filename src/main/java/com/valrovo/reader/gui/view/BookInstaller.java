package com.valrovo.reader.gui.view;

import android.content.Context;
import android.os.Handler;

import com.valrovo.reader.engine.book.BookFile;
import com.valrovo.reader.engine.book.crypto.AesCipher;

import java.io.File;
import java.util.ArrayList;

/**
 * One instance per process, handling one package at a time. state is 1 while decrypting, 2 once
 * that thread ends either way, 3 during import, and 0 otherwise.
 */
public final class BookInstaller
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
  private static BookInstaller instance = null;
  InstallProgressListener resultListener;
  int state = 0;
  String path;

  private BookInstaller(InstallCallback callback, InstallProgressListener resultListener, String path, Context context)
  {
    this.callback = callback;
    this.resultListener = resultListener;
    this.path = path;
    this.context = context;
  }

  /**
   * A call while a file is being read or installed keeps that file's path and context and replaces
   * just the two callbacks; an idle instance (state 0) gives way to one for the new file.
   */
  public static synchronized BookInstaller getInstance(InstallCallback callback, String path, Context context, InstallProgressListener resultListener)
  {
    if (instance == null || instance.state == 0)
      instance = new BookInstaller(callback, resultListener, path, context);
    instance.callback = callback;
    instance.resultListener = resultListener;
    return instance;
  }

  public final void resetState()
  {
    // Only a finished decryption (2) goes back to 0. Other states stay as they are.
    if (this.state == 2)
      this.state = 0;
  }

  public final int getState()
  {
    return this.state;
  }

  public final void startDecrypt()
  {
    // state is set before the thread starts, so getState returns 1 at once.
    state = 1;
    new DecryptThread(this).start();
  }

  public final void startImport()
  {
    state = 3;
    new BookLoaderThread(this).start();
  }
}
