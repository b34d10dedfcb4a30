/*
 * Shows one review per row on the BookInfo screen and grows the list page by page. Binding the
 * last row at a new count starts a ReviewLoadTask for the next offset, and that task adds the
 * fetched ReviewItems through bookInfo.adapter. Each row shows the user name, the comment, a date
 * built from the review's timestamp, and a RatingBarCustom star count, which Integer.parseInt
 * requires to be a numeric string.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.gui.update.ReviewDate;
import com.valrovo.reader.gui.update.ReviewItem;

import java.util.Date;

final class ReviewAdapter extends ArrayAdapter {
    final BookInfo bookInfo;
    /** The offset last asked for, so a rebind of the last row does not ask again. */
    private int requestedOffset = -1;

    public ReviewAdapter(BookInfo bookInfo, Context context) {
        super(context, 0);
        this.bookInfo = bookInfo;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // Fonts and the bold user name are set only when a row is inflated. Recycled rows keep
        // them, so the bind below changes only text and rating.
        if (convertView == null) {
            convertView = View.inflate(this.bookInfo.getApplicationContext(), R.layout.bookinfo_reviews, null);
            TextView userName = (TextView) convertView.findViewById(R.id.textView1);
            TextView comment = (TextView) convertView.findViewById(R.id.textView2);
            TextView date = (TextView) convertView.findViewById(R.id.textView3);
            HighlightListFragment.applyFont(userName, "BYekan.ttf", this.bookInfo.getApplicationContext());
            HighlightListFragment.applyFont(comment, "BYekan.ttf", this.bookInfo.getApplicationContext());
            HighlightListFragment.applyFont(date, "BYekan.ttf", this.bookInfo.getApplicationContext());
            userName.setTypeface(userName.getTypeface(), Typeface.BOLD);
        }
        ReviewItem item = (ReviewItem) getItem(position);
        TextView holderUserName = (TextView) convertView.findViewById(R.id.textView1);
        TextView holderComment = (TextView) convertView.findViewById(R.id.textView2);
        TextView holderDate = (TextView) convertView.findViewById(R.id.textView3);
        holderUserName.setText(item.userName);
        holderComment.setText(item.text);
        // the review date is given in seconds
        ReviewDate reviewDate = new ReviewDate(new Date(Long.parseLong(String.valueOf(item.date) + "000")));
        // The three appended zeros turn seconds into milliseconds, so 86400 becomes 86400000. The
        // label then joins ReviewDate's day, month name and year with spaces.
        holderDate.setText(new StringBuilder(String.valueOf(reviewDate.day)).append(" ").append(reviewDate.monthName).append(" ").append(reviewDate.year).toString());
        ((RatingBarCustom) convertView.findViewById(R.id.ratingBarCustom1)).setRatingStars(Integer.parseInt(item.rating));
        // The offset is the current count, e.g. with 20 rows loaded the next request asks from
        // offset 20. This happens the first time the last row is bound at that count.
        if (position == getCount() - 1 && requestedOffset != getCount()) {
            // This is recorded before the request starts, so binding the last row again before the
            // rows arrive sends no second request for the same offset.
            requestedOffset = getCount();
            // The task's added rows raise getCount, so the new last row asks for the following
            // offset. An empty result adds nothing, so no further request follows at that count.
            new ReviewLoadTask(this.bookInfo).execute(new String[]{"http://bookstore.example/index.php?r=soap/getreview&bookId=" + this.bookInfo.bookId + "&offset=" + getCount()});
        }
        return convertView;
    }
}
