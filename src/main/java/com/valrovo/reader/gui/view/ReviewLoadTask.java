/*
 * Fetches one page of reviews in the background and applies it to the BookInfo screen.
 * doInBackground passes its first parameter, a URL string, to FeedDownloader.fetchEntries.
 * onPostExecute appends the ReviewItems through bookInfo.adapter. On a null or empty result it
 * instead removes the footer and, when no reviews exist at all, adds a placeholder footer.
 */
package com.valrovo.reader.gui.view;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.gui.update.FeedDownloader;
import com.valrovo.reader.gui.update.ReviewItem;

import java.util.ArrayList;
import java.util.Iterator;

final class ReviewLoadTask extends AsyncTask {
    final BookInfo bookInfo;

    ReviewLoadTask(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * Any exception from the fetch is printed and becomes a null result, which onPostExecute
     * treats like an empty page.
     */
    private static ArrayList fetchReviews(String... params) {
        ArrayList reviews = null;
        try {
            reviews = FeedDownloader.fetchEntries(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reviews;
    }

    protected final Object doInBackground(Object... params) {
        return fetchReviews(String.valueOf(params[0]));
    }

    protected final void onPostExecute(Object result) {
        ArrayList entries = (ArrayList) result;
        // Removing footerLayout ends paging. The placeholder is added only when the adapter holds
        // no reviews.
        if (entries == null || entries.size() <= 0) {
            this.bookInfo.listView.removeFooterView(this.bookInfo.footerLayout);
            if (this.bookInfo.adapter.getCount() == 0) {
                LinearLayout linearLayout = new LinearLayout(this.bookInfo.getApplicationContext());
                linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                linearLayout.setGravity(Gravity.CENTER);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(this.bookInfo.getApplicationContext());
                textView.setLayoutParams(params);
                textView.setPadding(10, 10, 10, 10);
                textView.setText(TextHelper.translate("هیچ نظری ثبت نشده است", this.bookInfo.getApplicationContext()));
                HighlightListFragment.applyFont(textView, "BYekan.ttf", this.bookInfo.getApplicationContext());
                linearLayout.addView(textView);
                // isSelectable is false, so the placeholder cannot be selected or clicked as an
                // item.
                this.bookInfo.listView.addFooterView(linearLayout, null, false);
                return;
            }
            return;
        }
        // ArrayAdapter.add notifies the list by default, so the new last row triggers the next
        // page request in ReviewAdapter.
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            this.bookInfo.adapter.add((ReviewItem) it.next());
        }
    }
}
