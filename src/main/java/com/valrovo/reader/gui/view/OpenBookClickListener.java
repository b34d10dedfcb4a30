/*
 * Opens the reader for one stored book id, passed as the long extra "bookid", and finishes the
 * install screen so going back skips it.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.valrovo.reader.engine.engine.ReaderActivity;

final class OpenBookClickListener
  implements View.OnClickListener
{
  private final long bookId;
  final installActivity activity;

  OpenBookClickListener(installActivity acti, long bookId)
  {
    this.activity = acti;
    this.bookId = bookId;
  }

  public final void onClick(View v)
  {
    Intent intent = new Intent(this.activity.getApplicationContext(), ReaderActivity.class);
    intent.putExtra("bookid", this.bookId);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
