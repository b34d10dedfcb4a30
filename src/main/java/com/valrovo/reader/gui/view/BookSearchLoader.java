package com.valrovo.reader.gui.view;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads the installed books that pass the query, subject type and category filters. The result is
 * an ArrayList of BookEntry, and it is empty when the database returns no books.
 */
public final class BookSearchLoader extends AsyncTaskLoader {
  private String category;
  private TabTwoListMode.BookLoaderChange changeObserver;
  private BookSearchChangeObserver contentObserver;
  private String query;
  /**
   * -1 turns the subject filter off. Any other value must equal one of a book's three subjects.
   */
  private int typeFilter = -1;

  public BookSearchLoader(Context paramContext) {
    super(paramContext);
  }

  public final void setCategory(String paramString) {
    this.category = paramString;
  }

  public final void setQuery(String paramString) {
    this.query = paramString;
  }

  public final void setTypeFilter(int paramInt) {
    this.typeFilter = paramInt;
  }

  public final Object loadInBackground() {
    BookDatabase localBookDatabase = BookDatabase.getInstance(getContext());
    BookEntry[] arrayOfBookEntry1 = localBookDatabase.getAllBooks();
    ArrayList localArrayList;
    if (arrayOfBookEntry1 != null)
    {
      for (BookEntry localBookEntry : arrayOfBookEntry1)
      {
        // Subjects not cached yet: look them up and store them with the book
        if (localBookEntry.subject == -1)
        {
          // When no offline subjects are found, all three slots become -1. The subject then stays
          // -1, so the lookup runs again on every load.
          int[] arrayOfInt = localBookDatabase.getOfflineSubjects(localBookEntry.bookNumber);
          if (arrayOfInt == null)
          {
            arrayOfInt = new int[3];
            Arrays.fill(arrayOfInt, -1);
          }
          localBookEntry.subject = arrayOfInt[0];
          localBookEntry.subject1 = arrayOfInt[1];
          localBookEntry.subject2 = arrayOfInt[2];
          // Saves the subjects so later loads can skip the lookup.
          localBookDatabase.updateBook(localBookEntry, false);
        }
      }
      localArrayList = new ArrayList(arrayOfBookEntry1.length);
      for (BookEntry localBookEntry1 : arrayOfBookEntry1)
      {
        // A book is kept only if all three filters pass. A null query, a -1 type or a null
        // category switches that filter off. The query is checked against upper-cased title,
        // author and year, so it only matches if it is upper case already. The category must equal
        // the author exactly.
        if (((this.query == null) || (localBookEntry1.title.toUpperCase().contains(this.query)) || (localBookEntry1.author.toUpperCase().contains(this.query)) || (localBookEntry1.year.toUpperCase().contains(this.query))) && ((this.typeFilter == -1) || (localBookEntry1.subject == this.typeFilter) || (localBookEntry1.subject1 == this.typeFilter) || (localBookEntry1.subject2 == this.typeFilter)) && ((this.category == null) || (localBookEntry1.author.equals(this.category)))) {
          localArrayList.add(localBookEntry1);
        }
      }
    }
    else
    {
      localArrayList = new ArrayList();
    }
    return localArrayList;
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
