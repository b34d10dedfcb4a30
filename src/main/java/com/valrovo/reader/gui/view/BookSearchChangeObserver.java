/*
 * Forwards each change notification from the book database to the loader's onContentChanged,
 * ignoring which observable sent it and any payload.
 */
package com.valrovo.reader.gui.view;

import java.util.Observable;
import java.util.Observer;

final class BookSearchChangeObserver
  implements Observer
{
  final BookSearchLoader loader;

  BookSearchChangeObserver(BookSearchLoader loader)
  {
    this.loader = loader;
  }

  public final void update(Observable observable, Object data)
  {
    this.loader.onContentChanged();
  }
}
