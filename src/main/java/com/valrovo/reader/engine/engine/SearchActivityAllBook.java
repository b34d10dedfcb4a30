/*
 * Activity that lists every book in the database, sorted by title, as checkable items, and
 * searches the chosen books from an action-bar search view. The options menu toggles checking all
 * books, filters the list by author or by top-level subject through pick dialogs, and clears the
 * filter. The query listener and the choice listeners call back into filter, prepareLoadingFooter,
 * showResultCount and showAllBooks. The two footer fields track which footer is attached, so each
 * step can remove the other before adding its own.
 */
package com.valrovo.reader.engine.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.engine.search.SearchEngine;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class SearchActivityAllBook extends SherlockActivity {
    Handler handler = new Handler();
    /**
     * Static, like lastQuery and resultCount, so the values live beyond a single instance of the
     * activity.
     */
    static WordSearchAdapter adapter;
    static String lastQuery;
    ListView list;
    static int resultCount = 0;
    TextView countView;
    ArrayList selectedBooks;
    private static Point lastScroll;
    LinearLayout loadingFooter;
    SearchEngine searchHelper;
    View panel;
    LinearLayout footer;
    /**
     * Full list loaded once in showAllBooks; filter always starts again from this array, so
     * filters do not stack.
     */
    private BookItem[] books;
    private BookListAdapter bookAdapter;
    /**
     * Toggled by the select-all menu item; it is not updated when single items are checked.
     */
    private boolean selectAll = false;

    public static void setFont(TextView view, String fontName, Context cntx) {
        Typeface tf = Typeface.createFromAsset(cntx.getAssets(), fontName);
        view.setTypeface(tf);
        view.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Rebuilds the adapter's contents from the full books array. Because && binds tighter than ||,
     * an item is kept when its author equals authorName, or when filterId is not -1 and any of
     * sortOrder, version or level equals it. For example, filter(null, 5) keeps the books whose
     * sortOrder, version or level is 5. Passing null and -1 restores every book. It does nothing
     * before showAllBooks has loaded the books.
     */
    final void filter(String authorName, int filterId) {
        if (books == null)
            return;
        if ((authorName != null || filterId != -1)) {
            ArrayList<BookItem> filtered = new ArrayList<BookItem>();
            for (BookItem item : books) {
                if (authorName != null && authorName.equals(item.author) || filterId != -1 && (item.sortOrder == filterId || item.version == filterId || item.level == filterId))
                    filtered.add(item);
            }
            bookAdapter.clear();
            bookAdapter.addAll(filtered);
            bookAdapter.notifyDataSetChanged();
        } else {
            bookAdapter.clear();
            bookAdapter.addAll(books);
            bookAdapter.notifyDataSetChanged();
        }
    }

    // Removes the empty-result footer and builds a new loading footer
    static void prepareLoadingFooter(SearchActivityAllBook book) {
        // Only builds the loading footer and keeps it in loadingFooter. Attaching it to the list
        // is left to the caller.
        book.list.removeFooterView(book.footer);
        book.loadingFooter = new LinearLayout(book);
        book.loadingFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        book.loadingFooter.setGravity(Gravity.CENTER);

        ProgressBar bar = new ProgressBar(book, null, android.R.attr.progressBarStyleSmall);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        bar.setLayoutParams(params);
        book.loadingFooter.addView(bar);

        TextView textView = new TextView(book);
        textView.setLayoutParams(params);
        textView.setPadding(10, 10, 10, 10);
        textView.setText(TextHelper.toDisplayText(book.getString(R.string.msg087), book));
        setFont(textView, "BYekan.ttf", book);
        book.loadingFooter.addView(textView);
    }

    /**
     * Ends a search. It removes the loading footer, shows resultCount, and on zero hits stores the
     * "no results" row in footer so that prepareLoadingFooter and showAllBooks can remove it
     * later.
     */
    static void showResultCount(SearchActivityAllBook book) {
        book.list.removeFooterView(book.loadingFooter);
        book.countView.setText(resultCount + "");
        if (resultCount == 0) {
            book.footer = new LinearLayout(book.getApplicationContext());
            book.footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            book.footer.setGravity(Gravity.CENTER);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(book.getApplicationContext());
            textView.setLayoutParams(params);
            textView.setPadding(10, 10, 10, 10);
            textView.setText(TextHelper.toDisplayText(book.getString(R.string.msg088), book.getApplicationContext()));
            setFont(textView, "BYekan.ttf", book.getApplicationContext());

            book.footer.addView(textView);
            book.list.addFooterView(book.footer, null, false);
        }
    }

    @Override
    public void onBackPressed() {
        if (searchHelper != null)
            searchHelper.cancel();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the views are created with
        // the Sherlock light theme.
        setTheme(R.style.Theme_Sherlock_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.action_bar_search);
        list = (ListView) findViewById(R.id.listView1);
        View item = findViewById(R.id.progressBar1);
        item.setVisibility(View.GONE);

        TextView t1 = (TextView) findViewById(R.id.textView1);
        TextView t2 = (TextView) findViewById(R.id.textView2);
        TextView t3 = (TextView) findViewById(R.id.textView3);

        panel = findViewById(R.id.linearLayout1);
        setFont(t1, "BYekan.ttf", this);
        setFont(t2, "BYekan.ttf", this);
        setFont(t3, "BYekan.ttf", this);

        TextView textViewQuery = (TextView) findViewById(R.id.textView4);

        setFont(textViewQuery, "BYekan.ttf", this);

        // The activity opens on the book list, not on search results.
        showAllBooks();
    }

    /**
     * Menu ids: 0 is search, 1 is select-all, 123 is the filter submenu, and 1231, 1232 and 1233
     * are filter by author, filter by subject and clear filter. onOptionsItemSelected switches on
     * these same numbers.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        com.actionbarsherlock.widget.SearchView mSearchView = new com.actionbarsherlock.widget.SearchView(getSupportActionBar().getThemedContext());
        mSearchView.setQueryHint(getString(R.string.msg004));
        mSearchView.setOnQueryTextListener(new AllBooksQueryListener(this));
        MenuItem searchItem = menu.add(Menu.NONE, 0, Menu.NONE, TextHelper.toDisplayText(getString(R.string.action_bar_search), this));
        searchItem.setIcon(R.drawable.action_search).setActionView(mSearchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        MenuItem selectItem = menu.add(Menu.NONE, 1, Menu.NONE, TextHelper.toDisplayText(getString(R.string.msg178), this));
        selectItem.setIcon(R.drawable.action_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        SubMenu filterItem = menu.addSubMenu(Menu.NONE, 123, Menu.NONE, R.string.msg150);
        filterItem.getItem().setIcon(getResources().getDrawable(R.drawable.action_filter));
        filterItem.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        filterItem.add(Menu.NONE, 1231, Menu.NONE, R.string.msg146);
        filterItem.add(Menu.NONE, 1232, Menu.NONE, R.string.msg147);
        filterItem.add(Menu.NONE, 1233, Menu.NONE, R.string.msg148);

        // The collapse listener is attached to item 0, the search view added above.
        menu.findItem(0).setOnActionExpandListener(new SearchCollapseListener(this));
        return true;
    }

    /**
     * Returns from results to the book list. It drops both footers, hides the result panel, and on
     * the first call only loads the books and creates the adapter. Later calls reattach the same
     * adapter, so it keeps whatever filter was last applied. A null result from the database gives
     * an empty list.
     */
    final void showAllBooks() {
        list.removeFooterView(loadingFooter);
        list.removeFooterView(footer);
        panel.setVisibility(View.GONE);
        if (books == null) {
            BookEntry[] entries = BookDatabase.getInstance(this).getBooksSortedByTitle();
            books = new BookItem[entries == null ? 0 : entries.length];
            for (int i = 0; i < books.length; i++)
                books[i] = new BookItem(this, entries[i]);
        }

        if (bookAdapter == null) {
            bookAdapter = new BookListAdapter(this, this);
            bookAdapter.addAll(books);
        }

        list.setAdapter(bookAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                if (books != null) {
                    // A flip, not a read of the current checks: one tap checks every book, the
                    // next unchecks them all. This includes books hidden by the current filter.
                    selectAll = !selectAll;
                    for (BookItem bk : books)
                        bk.checked = selectAll;
                    if (bookAdapter != null)
                        bookAdapter.notifyDataSetChanged();
                }
                break;
            case 1231:
                SQLiteDatabase sdb = BookDatabase.getInstance(this).getReadableDatabase();
                // A distinct query on the author column, ordered by author. It yields one dialog
                // entry per author name.
                final Cursor cursor = sdb.query(true, "books", new String[]{"author"}, null, null, null, null, "author", null);
                if (cursor.moveToFirst()) {
                    String[] authors = new String[cursor.getCount()];
                    int i = 0;
                    do {
                        authors[i++] = cursor.getString(0);
                    } while (cursor.moveToNext());
                    cursor.close();
                    sdb.close();

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.msg149)
                            .setItems(authors, new StringChoiceListener(this, authors))
                            .show();
                } else {
                    cursor.close();
                }
                break;
            case 1232:
                sdb = BookDatabase.getInstance(this).getReadableDatabase();
                // Only top-level subjects, those with parent_id -1, ordered by title. Titles and
                // ids go into parallel arrays.
                Cursor c = sdb.query("offline_list_books_subject", new String[]{"_id", "title"}, "parent_id = ? ", new String[]{"-1"}, null, null, "title");
                if (c.moveToFirst()) {
                    String[] menuItems = new String[c.getCount()];
                    int[] departments = new int[c.getCount()];
                    int i = 0;
                    do {
                        menuItems[i] = c.getString(1);
                        departments[i++] = c.getInt(0);
                    } while (c.moveToNext());
                    c.close();
                    sdb.close();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.msg149)
                            .setItems(menuItems, new IntChoiceListener(this, departments))
                            .show();
                } else {
                    c.close();
                    // No top-level subjects: the database is left open and a message is shown
                    // instead of a dialog.
                    Toast.makeText(this, R.string.msg151, Toast.LENGTH_LONG).show();
                }
                break;
            case 1233:
                filter(null, -1);
                break;

            case android.R.id.home: {
                finish();
                break;
            }


        }


        // Every case, including home, still falls through to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        int firstVisiblePosition = list.getFirstVisiblePosition();
        int top = (list.getChildAt(0) != null ? list.getTop() : 0);

        lastScroll = new Point(firstVisiblePosition, top);
        EasyTracker.getInstance().activityStop(this);
    }
}
