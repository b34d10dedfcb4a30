/*
 * Connects the dashboard fragment to LastReadLoader. onCreateLoader builds the loader from the
 * fragment's activity, and each result is merged into the adapter's entry list by type.
 * notifyDataSetChanged then makes the list rebind. A reset leaves the list as it is.
 */
package com.valrovo.reader.gui.view;

import android.os.Bundle;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.Iterator;

final class DashboardLoaderCallbacks
    implements android.support.v4.app.LoaderManager.LoaderCallbacks
{
    final DashboardFragment fragment;

    DashboardLoaderCallbacks(DashboardFragment dashboardfragment)
    {
        super();
        fragment = dashboardfragment;
    }

    
    public final Loader onCreateLoader(int i, Bundle bundle)
    {
        return new LastReadLoader(fragment.getActivity());
    }

   
    // Replaces the books of the entry of the same type, or adds the loaded entry.
    public final void onLoadFinished(Loader loader, Object obj)
    {
        LastReadEntry lastreadentry = (LastReadEntry) obj;
        // A null result changes nothing.
        if (lastreadentry!=null)
        {
            if (fragment.adapter.books == null)
            {
                fragment.adapter.books = new ArrayList();
            }
            for (Iterator iterator = fragment.adapter.books.iterator();
                    iterator.hasNext();)
            {
                LastReadEntry entry = (LastReadEntry)iterator.next();
                if (entry.type == lastreadentry.type)
                {
                    // Only the books array is swapped, so the entry keeps its title and its place
                    // in the list; the first entry with a matching type wins.
                    entry.books = lastreadentry.books;
                    fragment.adapter.notifyDataSetChanged();
                    return;
                }
            }

            fragment.adapter.books.add(lastreadentry);
            fragment.adapter.notifyDataSetChanged();
            return;
        }
        
    }

  
    public final void onLoaderReset(Loader loader)
    {
    }
}
