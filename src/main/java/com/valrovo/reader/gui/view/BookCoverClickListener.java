/*
 * Handles a tap on one book cover in the dashboard list. For an entry of type 0 it opens the book
 * in the reader activity by its id. For type 1 it copies the book's fields into a BookDetails,
 * shows a short toast and hands the details to BookOpener together with a DownloadImporter. That
 * importer sends progress to a DownloadNotifier and imports the file once the download finishes.
 * Any other type does nothing.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.reader.gui.update.BookOpener;

final class BookCoverClickListener implements android.view.View.OnClickListener
{
    /**
     * Package-visible so DownloadImporter can reach the fragment's activity through it when a
     * download ends.
     */
    final LastReadAdapter      adapter;
    private final BookEntry    book;
    private final LastReadEntry entry;

    BookCoverClickListener(LastReadAdapter lastreadadapter, LastReadEntry lastreadentry, BookEntry bookentry)
    {
        super();
        adapter = lastreadadapter;
        entry = lastreadentry;
        book = bookentry;
        
    }

    public final void onClick(View view)
    { 
    	
        if (entry.type == 0)
        {
            Intent intent = new Intent(adapter.context, com.valrovo.reader.engine.engine.ReaderActivity.class);
            intent.putExtra("bookid", book.bookId);
            adapter.fragment.startActivity(intent);
        } else
        if (entry.type == 1)
        {
            BookDetails bookdetails = new BookDetails();
            // Appending through a StringBuilder always yields text: a null field becomes the word
            // "null" and the book number becomes its decimal form.
            bookdetails.title = (new StringBuilder()).append(book.title).toString();
            bookdetails.author = (new StringBuilder()).append(book.author).toString();
            bookdetails.id = (new StringBuilder()).append(book.bookNumber).toString();
            bookdetails.dirPath = book.dirPath;
            bookdetails.coverKey = book.coverKey;
            DownloadNotifier downloadnotifier = DownloadNotifier.getInstance(adapter.fragment.getActivity());
            Toast.makeText(adapter.fragment.getActivity(), "\u0634\u0631\u0648\u0639 \u062F\u0627\u0646\u0644\u0648\u062F", Toast.LENGTH_SHORT).show();
           
            // Download progress, completion and failure go to DownloadImporter, which shares one
            // notifier.
            BookOpener.openBook(adapter.fragment.getActivity(), bookdetails, new DownloadImporter(this, downloadnotifier));
        }
       
    }
}
