package com.valrovo.reader.engine.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.search.SearchEngine;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Search results, query and scroll position are static, so a new instance for the same query
 * reuses them instead of searching again.
 */
public class SearchActivity2 extends Activity {
    Handler handler = new Handler();
    static KoobSearchAdapter adapter;
    static String lastQuery;
    ListView list;
    static int resultCount = 0;
    TextView countView;
    private static Point lastScroll;
    private LinearLayout loadingFooter;
    SearchEngine searchHelper;

    /**
     * Drops the cached results so the next onCreate searches again even for the same query;
     * lastScroll is not cleared.
     */
    public static void reset() {
        adapter = null;
        lastQuery = null;
    }

    /**
     * Loads the typeface from assets on every call; setFlags replaces all existing paint flags
     * with just subpixel and anti-alias.
     */
    public static void setFont(TextView view, String fontName, Context cntx) {
        Typeface tf = Typeface.createFromAsset(cntx.getAssets(), fontName);
        view.setTypeface(tf);
        view.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Replaces the loading footer with the final count; with zero results it adds a message footer
     * instead.
     */
    final void updateFooter() {
        list.removeFooterView(loadingFooter);
        countView.setText(resultCount + "");
        if (resultCount == 0) {
            LinearLayout ll = new LinearLayout(getApplicationContext());
            ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            ll.setGravity(Gravity.CENTER);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(getApplicationContext());
            textView.setLayoutParams(params);
            textView.setPadding(10, 10, 10, 10);

            textView.setText(TextHelper.toDisplayText(getString(R.string.msg088), getApplicationContext()));
            setFont(textView, "BYekan.ttf", getApplicationContext());

            ll.addView(textView);
            // Added as not selectable, so taps on the message do not reach the item click
            // listener.
            list.addFooterView(ll, null, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the running search before the activity goes away.
        if (searchHelper != null)
            searchHelper.cancel();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        list = (ListView) findViewById(R.id.listView1);
        View item = findViewById(R.id.progressBar1);
        // The progress bar in the layout stays hidden; the loading footer shows progress instead.
        item.setVisibility(View.GONE);

        loadingFooter = new LinearLayout(this);
        loadingFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        loadingFooter.setGravity(Gravity.CENTER);

        ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        bar.setLayoutParams(params);
        loadingFooter.addView(bar);

        TextView textView = new TextView(this);
        textView.setLayoutParams(params);
        textView.setPadding(10, 10, 10, 10);

        textView.setText(TextHelper.toDisplayText(getString(R.string.msg087), this));
        setFont(textView, "BYekan.ttf", this);

        loadingFooter.addView(textView);
        // The loading footer goes in before any adapter is set on the list below.
        list.addFooterView(loadingFooter, null, false);

        countView = (TextView) findViewById(R.id.textView2);
        countView.setText("0");
        String query;

        TextView t1 = (TextView) findViewById(R.id.textView1);
        TextView t2 = (TextView) findViewById(R.id.textView2);
        TextView t3 = (TextView) findViewById(R.id.textView3);

        TextView textViewQuery = (TextView) findViewById(R.id.textView4);

        setFont(t1, "BYekan.ttf", this);
        setFont(t2, "BYekan.ttf", this);
        setFont(t3, "BYekan.ttf", this);
        setFont(textViewQuery, "BYekan.ttf", this);

        // The "q" extra is required: trim() throws if it is missing. The display is trimmed, but
        // the cache check compares the untrimmed value.
        query = getIntent().getStringExtra("q");
        textViewQuery.setText(query.trim());
        // Cached results are reused only for an identical query and only if an adapter still
        // exists.
        if (lastQuery != null && adapter != null && lastQuery.equals(query)) {
            list.setAdapter(adapter);
            updateFooter();

            // x is the first visible position and y the pixel offset of its row, as saved in
            // onStop.
            if (lastScroll != null)
                list.setSelectionFromTop(lastScroll.x, lastScroll.y);
        } else {
            lastQuery = query;
            // A missing "bookid" extra gives -1, which is passed on to the lookup unchanged.
            long bookId = getIntent().getLongExtra("bookid", -1);
            BookDatabase sdb = BookDatabase.getInstance(getApplicationContext());
            BookEntry book = sdb.getBookById(bookId);
            adapter = new KoobSearchAdapter(this, this, lastQuery);
            list.setAdapter(adapter);
            // The search runs on its own thread and fills the static adapter.
            new SearchThread(this, book).start();
        }

        list.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves position plus row offset; with no child row, the offset is 0.
        int firstVisiblePosition = list.getFirstVisiblePosition();
        int top = (list.getChildAt(0) != null ? list.getChildAt(0).getTop() : 0);

        lastScroll = new Point(firstVisiblePosition, top);
        EasyTracker.getInstance().activityStop(this);
    }
}
