/*
 * onActivityCreated shows the progress bar and starts loader 0, a BookSearchLoader. onLoadFinished
 * stores the result in books and rebuilds a plain string adapter from it, and onLoaderReset drops
 * both. Taps and long presses index books by list position, so they rely on books matching that
 * adapter. The filter items query the library database directly and open dialogs whose listeners
 * receive the choice. Clearing sends a broadcast that BookLoaderChange turns into a reload.
 */
package com.valrovo.reader.gui.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.engine.ReaderActivity;

import java.util.List;

/**
 * The book list page in list form: one row per installed book. A tap opens the book, a long press
 * offers to delete it, and the filter items send the same broadcasts as LibraryListFragment.
 */
public final class TabTwoListMode extends SherlockFragment implements LoaderCallbacks,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView listView;
	private ProgressBar progressBar;
	/**
	 * A raw list of BookEntry from the loader. It is null before the first load and after a reset.
	 */
	List books;

	/**
	 * Drives a BookSearchLoader from the main screen's broadcasts: search, filters, clear and
	 * library updates each set the loader's filters and make it load again.
	 */
	public static final class BookLoaderChange extends BroadcastReceiver {

		final BookSearchLoader loader;

		public BookLoaderChange(BookSearchLoader bookSearchLoader) {
			loader = bookSearchLoader;
			// Registration happens in the constructor, so the receiver is live as soon as it is
			// built.
			IntentFilter filter = new IntentFilter("com.valrovo.ACTION_SLIDE_ACTIVITY_SEARCH");
			filter.addAction("com.valrovo.ACTION_SLIDE_ACTIVITY_CLEAR_SEARCH");
			filter.addAction("com.valrovo.ACTION_SLIDE_ACTIVITY_FILTER_AUTHOR");
			filter.addAction("com.valrovo.ACTION_SLIDE_ACTIVITY_FILTER_SUBJECT");
			filter.addAction("com.hamtab.ACTION_UPDATE_LIBRARY");
			loader.getContext().registerReceiver(this, filter);
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.valrovo.ACTION_SLIDE_ACTIVITY_SEARCH")) {
				// The query is upper-cased before it reaches the loader, so "war" becomes "WAR".
				loader.setQuery(intent.getStringExtra("q").toUpperCase());
			} else if (action.equals("com.valrovo.ACTION_SLIDE_ACTIVITY_FILTER_AUTHOR")) {
				loader.setCategory(intent.getStringExtra("author"));
			} else if (action.equals("com.valrovo.ACTION_SLIDE_ACTIVITY_FILTER_SUBJECT")) {
				// -1 means no subject filter, the same value the clear branch sets.
				loader.setTypeFilter(intent.getIntExtra("subject", -1));
			} else if (action.equals("com.valrovo.ACTION_SLIDE_ACTIVITY_CLEAR_SEARCH")) {
				// Clearing resets all three filters, so the next load returns the unfiltered list.
				loader.setQuery(null);
				loader.setCategory(null);
				loader.setTypeFilter(-1);
			}
			// This runs for every received action. A library update, which matches no branch,
			// still makes the loader reload with its current filters.
			loader.onContentChanged();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment would not receive onOptionsItemSelected for the filter
		// items.
		setHasOptionsMenu(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_activity_dashboard, container, false);
		listView = (ListView) rootView.findViewById(R.id.listView1);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bar stays visible until onLoadFinished hides it.
		setProgressHidden(false);
		// initLoader reuses an existing loader 0 when the fragment is recreated instead of
		// building a new one.
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * true hides the bar and false shows it, as in LibraryListFragment.
	 */
	final void setProgressHidden(boolean hidden) {
		progressBar.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		return new BookSearchLoader(getActivity());
	}

	@Override
	public final void onLoadFinished(Loader loader, Object result) {
		books = (List) result;
		// Each row reads "Title - Author", and a row's position equals its index in books.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		for (Object o : books) {
			BookEntry book = (BookEntry) o;
			adapter.add(book.title + " - " + book.author);
		}
		listView.setAdapter(adapter);
		setProgressHidden(true);
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		// Both are cleared together, so books and the shown list never disagree.
		books = null;
		listView.setAdapter(null);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ReaderActivity.class);
		intent.putExtra("bookid", ((BookEntry) books.get(position)).bookId);
		startActivity(intent);
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		new AlertDialog.Builder(getActivity())
				.setMessage(R.string.delete_book_message)
				.setPositiveButton(android.R.string.ok,
						new TabDeleteClickListener(this, ((BookEntry) books.get(position)).bookId))
				.setNegativeButton(android.R.string.cancel, null).show();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		SQLiteDatabase db = BookDatabase.getInstance(getActivity()).getReadableDatabase();
		switch (item.getItemId()) {
		case 1231:
			// Returns distinct authors sorted by name. With no books the cursor is empty and no
			// dialog appears.
			Cursor cursor = db.query(true, "books", new String[] { "author" }, null, null, null, null, "author", null);
			if (cursor.moveToFirst()) {
				String[] authors = new String[cursor.getCount()];
				int i = 0;
				do {
					// authors was sized from getCount, so this loop fills it exactly.
					authors[i++] = cursor.getString(0);
				} while (cursor.moveToNext());
				new AlertDialog.Builder(getActivity()).setTitle(R.string.msg149)
						.setItems(authors, new TabAuthorFilterClickListener(this, authors)).show();
			}
			cursor.close();
			break;
		case 1232:
			Cursor cursorSub = db.query("offline_list_books_subject", new String[] { "_id", "title" },
					"parent_id = ? ", new String[] { "-1" }, null, null, "title");
			if (cursorSub.moveToFirst()) {
				String[] subjectsName = new String[cursorSub.getCount()];
				int[] subjectIds = new int[cursorSub.getCount()];
				int i = 0;
				do {
					subjectsName[i] = cursorSub.getString(1);
					// subjectIds runs parallel to subjectsName, so the listener can map a chosen
					// index to its subject id.
					subjectIds[i++] = cursorSub.getInt(0);
				} while (cursorSub.moveToNext());
				new AlertDialog.Builder(getActivity()).setTitle(R.string.msg149)
						.setItems(subjectsName, new TabSubjectFilterClickListener(this, subjectIds)).show();
			} else
				Toast.makeText(getActivity(), R.string.msg151, Toast.LENGTH_LONG).show();
			cursorSub.close();
			break;
		case 1233:
			// The bar shown here is hidden again in onLoadFinished once the cleared load arrives.
			setProgressHidden(false);
			getActivity().sendBroadcast(new Intent("com.valrovo.ACTION_SLIDE_ACTIVITY_CLEAR_SEARCH"));
			break;
		default:
			break;
		}
		// Handled ids still go to the superclass, so the return value comes from it and does not
		// show whether this method acted.
		return super.onOptionsItemSelected(item);
	}
}
