/*
 * Updates the install screen once a book package has been read: a failure closes the progress
 * dialog and switches the screen state, while success shows the cover, title, volume with year,
 * and formatted size.
 */
package com.valrovo.reader.gui.view;

import android.graphics.BitmapFactory;
import android.view.View;

import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.book.BookFile;

final class InstallListener
  implements InstallCallback
{
  final installActivity activity;

  InstallListener(installActivity activity)
  {
    this.activity = activity;
  }

  public final void onError()
  {
    this.activity.progressDialog.cancel();
    installActivity.updateState(this.activity, 1);
  }

  public final void onLoaded(BookFile book, byte[] data)
  {
    this.activity.progressDialog.cancel();
    this.activity.coverImage.setVisibility(View.VISIBLE);
    this.activity.titleText.setVisibility(View.VISIBLE);
    this.activity.subtitleText.setVisibility(View.VISIBLE);
    this.activity.coverImage.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
    this.activity.titleText.setText(book.title);
    this.activity.subtitleText.setText(new StringBuilder(String.valueOf(book.volume)).append(" سال ").append(book.year).toString());
    this.activity.messageText.setText(common.util.text.StringUtil.formatSize(book.sizeBytes));
    // If a book with the same bookNumber is already in the database, the screen switches to state
    // 3 for that entry's id and the installer's finished state is cleared, so the next getInstance
    // call starts a fresh installer; only the first match is used.
    BookEntry[] arr = BookDatabase.getInstance(this.activity.getApplicationContext()).getAllBooks();
      if (arr != null) {
          // Book already installed: offer to open it
          for (BookEntry entry: arr) {
              if (entry.bookNumber == book.bookNumber) {
                  this.activity.showState(3, entry.bookId);
                  this.activity.installer.resetState();
                  break;
              }
          }
      }
      return;
  }
}
