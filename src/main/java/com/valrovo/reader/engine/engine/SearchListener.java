/*
 * Relays one book's search callbacks from SearchActivity2's engine to the UI thread through the
 * activity's handler: each batch of hits goes as a SearchResultsUpdater, and the end goes as a
 * SearchFinisher.
 */
package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.search.SearchCallback;
import com.valrovo.reader.engine.search.SearchHit;

import java.util.ArrayList;
import java.util.Iterator;

final class SearchListener implements SearchCallback {
    final SearchThread thread;

    SearchListener(SearchThread thread) {
        this.thread = thread;
    }

    @Override
    public void onFinished() {
        this.thread.activity.handler.post(new SearchFinisher(this));
    }

    @Override
    public void onResultsFound(ArrayList hits) {
        // Hits are copied into a new list before posting, so the UI thread does not iterate the
        // engine's list later.
        ArrayList arrayList = new ArrayList();
        Iterator it = hits.iterator();
        while (it.hasNext()) {
            arrayList.add((SearchHit) it.next());
        }
        this.thread.activity.handler.post(new SearchResultsUpdater(this, arrayList));
    }
}
