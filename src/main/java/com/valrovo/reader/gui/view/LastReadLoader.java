/*
 * Loads the recently read books off the main thread, decodes each one's cover picture into a
 * drawable and returns them as one LastReadEntry. Starting the loader forces a load and registers
 * a ContentChangeObserver with the database, so later changes trigger reloads. Stopping the loader
 * removes that observer. The result reaches DashboardLoaderCallbacks.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.AsyncTaskLoader;

import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.util.FileUtils;

import java.io.IOException;

public final class LastReadLoader extends AsyncTaskLoader
{
    private ContentChangeObserver observer;

    public LastReadLoader(Context context)
    {
        super(context);
    }

    private LastReadEntry loadLastRead()
    {
    	

        BookDatabase bookdatabase = BookDatabase.getInstance(getContext());
        BookEntry abookentry[] = bookdatabase.getRecentBooks();
        // With no recent books the result is an entry with an empty array rather than null, so the
        // row shows neither covers nor a spinner.
        if (abookentry!=null)
        {
        	BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inDither = false;
    		options.inPurgeable = true;
            for (BookEntry bookentry : abookentry)
            {
                try {
        			String dstPath = bookentry.picPath;

        			byte abyte0[] = FileUtils.readBytes(dstPath);
        			Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length, options);
        			
        			bookentry.cover = new BitmapDrawable(bitmap);
        		} catch (IOException ex) {
        			ex.printStackTrace();
        		}
            }

            return new LastReadEntry(abookentry, getContext());
        } else
        {
        	
            return new LastReadEntry(new BookEntry[0], getContext());
        }
    }

    
    public final Object loadInBackground()
    {
        return loadLastRead();
    }
    
    protected final void onStartLoading()
    {
        // A load is forced on every start, even when a result is already held.
        forceLoad();
        BookDatabase bookdatabase = BookDatabase.getInstance(getContext());
        observer = new ContentChangeObserver(this);
        
        // After this, database changes call onContentChanged, which reloads while the loader is
        // started. onStopLoading removes the observer again.
        bookdatabase.addObserver(observer);
        
    }

    protected final void onStopLoading()
    {
        BookDatabase.getInstance(getContext()).removeObserver(observer);
    }


}
