/*
 * Loads the installed books on a background thread and filters them by text query, subject and
 * author. Before filtering it fills in missing subject codes from the database and writes them
 * back. While started it watches the database and reloads on each change: onStartLoading registers
 * that watcher and onStopLoading removes it.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;

import java.util.ArrayList;
import java.util.Arrays;

public final class BookSearchLoader extends AsyncTaskLoader {
  private String category;
  private TabTwoListMode.BookLoaderChange changeObserver;
  private BookSearchChangeObserver contentObserver;
  private String query;
  /**
   * -1 turns the subject filter off; any other value must equal one of a book's three subject
   * codes.
   */
  private int typeFilter = -1;

  public BookSearchLoader(Context context) {
    super(context);
  }

  public final void setCategory(String category) {
    this.category = category;
  }

  /**
   * The query is compared as given against upper-cased title, author and year, so it must already
   * be upper case for cased letters to match; null disables text matching.
   */
  public final void setQuery(String query) {
    this.query = query;
  }

  public final void setTypeFilter(int typeFilter) {
    this.typeFilter = typeFilter;
  }

  public final Object loadInBackground() {
    BookDatabase database = BookDatabase.getInstance(getContext());
    BookEntry[] books = database.getAllBooks();
    ArrayList result;
    if (books != null)
    {
      for (BookEntry book : books)
      {
        // Subjects not cached yet: look them up and store them with the book
        if (book.subject == -1)
        {
          int[] subjects = database.getOfflineSubjects(book.bookNumber);
          // With no offline subjects all three codes become -1, so the book keeps subject -1 and
          // is looked up again on the next load.
          if (subjects == null)
          {
            subjects = new int[3];
            Arrays.fill(subjects, -1);
          }
          book.subject = subjects[0];
          book.subject1 = subjects[1];
          book.subject2 = subjects[2];
          database.updateBook(book, false);
        }
      }
      result = new ArrayList(books.length);
      for (BookEntry book : books)
      {
        // All three filters must pass. Example: query "TOLSTOY", typeFilter 4 and category null
        // keep a book whose upper-cased author contains TOLSTOY and whose subject1 is 4. The
        // category test compares the exact author string.
        if (((this.query == null) || (book.title.toUpperCase().contains(this.query)) || (book.author.toUpperCase().contains(this.query)) || (book.year.toUpperCase().contains(this.query))) && ((this.typeFilter == -1) || (book.subject == this.typeFilter) || (book.subject1 == this.typeFilter) || (book.subject2 == this.typeFilter)) && ((this.category == null) || (book.author.equals(this.category)))) {
          result.add(book);
        }
      }
    }
    else
    {
      result = new ArrayList();
    }
    return result;
  }

  protected final void onStartLoading()
  {
    forceLoad();
    if (this.changeObserver == null) {
      this.changeObserver = new TabTwoListMode.BookLoaderChange(this);
    }
    // Every database notification calls onContentChanged, which makes the loader load again while
    // it is started. onStopLoading removes the observer again.
    this.contentObserver = new BookSearchChangeObserver(this);
    BookDatabase.getInstance(getContext()).addObserver(this.contentObserver);
  }

  protected final void onStopLoading()
  {
    BookDatabase.getInstance(getContext()).removeObserver(this.contentObserver);
  }

  protected final void onReset()
  {
    if (this.changeObserver != null) {
      getContext().unregisterReceiver(this.changeObserver);
      this.changeObserver = null;
    }
  }
}
