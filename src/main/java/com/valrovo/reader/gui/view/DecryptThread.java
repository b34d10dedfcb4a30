package com.valrovo.reader.gui.view;

import java.io.File;
import java.util.Random;

import com.valrovo.reader.engine.book.BookFile;
import com.valrovo.reader.engine.book.parser.BookFileUtils;
import com.valrovo.reader.engine.book.crypto.AesCipher;
import com.valrovo.reader.gui.settings.AppSettings;

/**
 * Decrypts the book package at path into a randomly named file in the download directory. It then
 * reads the books and raw bytes and posts the outcome to the handler's thread.
 */
final class DecryptThread extends Thread
{
  final BookInstaller manager;

  DecryptThread(BookInstaller installer)
  {
    this.manager = installer;
  }

  public final void run()
  {
    try
    {
      // Decrypt the package into a temporary file and read its book entries
      this.manager.cipher = new AesCipher("1234567890121234567890121234".getBytes());
      // The file name is a random int and can be negative, for example "-1234".
      this.manager.file = new File(AppSettings.getDownloadDir(), new StringBuilder().append(new Random().nextInt()).toString());
      this.manager.cipher.decryptFile(this.manager.path, this.manager.file.getAbsolutePath());
      this.manager.books = BookFileUtils.parseBooks(this.manager.file.getAbsolutePath());
      // InstallListener decodes these bytes as a bitmap.
      this.manager.data = BookFileUtils.readCover(this.manager.file.getAbsolutePath());
      this.manager.book = null;
      // book is the first entry, or null when there is none. The success runnable is posted either
      // way.
      if ((this.manager.books != null) && (this.manager.books.size() > 0))
        this.manager.book = ((BookFile)this.manager.books.get(0));
      this.manager.handler.post(new SuccessRunnable(this));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.manager.handler.post(new FailureRunnable(this));
      return;
    }
    finally
    {
      // Runs on both paths, so a decryption that ended is always marked 2.
      this.manager.state = 2;
    }
  }
}
