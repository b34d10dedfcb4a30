/*
 * Shows the library grid with a book-count header and a progress bar, and offers author, subject
 * and clear-search filters. onActivityCreated builds the header, the footer and BookGridAdapter,
 * starts the loader that fills the adapter in onLoadFinished, and registers an observer on the
 * book database that onDestroyView removes. Filter picks and clear-search show the progress bar
 * and send broadcasts, and onLoadFinished hides the bar again. The adapter and listeners in this
 * package share selectedBookId and rootView.
 */
package com.valrovo.reader.gui.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovo.reader.gui.update.FontApplier;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;

import java.util.List;

public final class LibraryListFragment extends SherlockFragment implements
		LoaderCallbacks {

	/**
	 * A long press on a cover or onCreateContextMenu sets this value. It is read when an
	 * action-mode item or the delete confirmation is handled.
	 */
	long selectedBookId;
	private BookGridAdapter adapter;
	private ListView listView;
	private ProgressBar progressBar;
	View rootView;
	private UpdateLibraryObserver libraryObserver;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		rootView = inflater.inflate(R.layout.list_activity_dashboard, container, false);
		listView = (ListView)rootView.findViewById(R.id.listView1);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		
		return rootView;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The empty padded footer adds space below the last row.
		TextView empty = new TextView(getActivity());

		empty.setPadding(10, 10, 10, 10);
		listView.addFooterView(empty);

		adapter = new BookGridAdapter(this, getActivity());

		TextView txtBookCount = new TextView(getActivity());
		FontApplier.applyFont(txtBookCount, "BYekan.ttf", getActivity());

		BookDatabase bookDatabase = BookDatabase.getInstance(getActivity());
		SQLiteDatabase db = bookDatabase.getReadableDatabase();
		// Counts every row in the books table for the header text.
		Cursor c = db.query("books", null,
				null, null, null, null, null, null);

		int count = c.getCount();
		c.close();

		// The header text is msg176, then the count, a space and msg177.
		txtBookCount.setText(new StringBuilder(
				getString(R.string.msg176)).append(count).append(" ").append(getString(R.string.msg177)).toString());

		txtBookCount.setPadding(10, 10, 30, 10);
		txtBookCount.setGravity(Gravity.RIGHT);
		// With a header or a footer added, the list wraps the adapter in a HeaderViewListAdapter,
		// and onConfigurationChanged unwraps it.
		listView.addHeaderView(txtBookCount); 

		// Header and footer go in before setAdapter, which older list views require.
		listView.setAdapter(adapter);

		// The progress bar stays visible until the loader delivers its first result.
		setProgressHidden(false);

		// Loader id 0 creates a BookSearchLoader through onCreateLoader, and its results arrive in
		// onLoadFinished.
		getLoaderManager().initLoader(0, null, this);

		FragmentActivity activity = getActivity();

		BookDatabase libraryDatabase = BookDatabase.getInstance(getActivity());
		// From here on, every change in the book database sends the library update broadcast,
		// until onDestroyView removes the observer.
		libraryObserver = new UpdateLibraryObserver(this, activity);
		libraryDatabase.addObserver(libraryObserver);
	}

	@Override
	public final void onDestroyView() {
		BookDatabase.getInstance(getActivity()).removeObserver(libraryObserver);
		super.onDestroyView();
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
	    // Recomputes the columns and cover size for the new width, reaching BookGridAdapter
	    // through the header wrapper.
	    try
	    {
	      ((BookGridAdapter)((HeaderViewListAdapter)this.listView.getAdapter()).getWrappedAdapter()).recalculateLayout();
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    super.onConfigurationChanged(newConfig);
	  }
	
	@Override
	public final void onLoadFinished(Loader arg0, Object arg1) {

		List<BookEntry> books = (List<BookEntry>) arg1;

		// Hides the progress bar shown at start-up or by a filter pick, then gives the rows to the
		// adapter.
		setProgressHidden(true);

		adapter.books = books;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case 1231:
			SQLiteDatabase db = BookDatabase.getInstance(getActivity())
					.getReadableDatabase();
			// Distinct authors, sorted by author, fill the dialog list, and
			// AuthorFilterClickListener maps the picked index back into the same array.
			Cursor cursor = db.query(true,
					"books",
					new String[] { "author" }, null, null, null, null,
					"author", null);

			if (cursor.moveToFirst()) {
				String[] authors = new String[cursor.getCount()];

				int i = 0;

				do {
					authors[i++] = cursor.getString(0);
				} while (cursor.moveToNext());

				cursor.close();
				db.close();

				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.msg149)
						.setItems(authors,
								new AuthorFilterClickListener(this, authors))
						.show();
			}

			break;
		case 1232:
			SQLiteDatabase dba = BookDatabase
					.getInstance(getActivity()).getReadableDatabase();
			// Selects the top-level subjects, those with parent_id -1, sorted by title. Names and
			// ids are filled in step, so a dialog index picks the matching id.
			Cursor cursorSub = dba.query(
					"offline_list_books_subject", new String[] {
							"_id", "title" }, "parent_id = ? ",
					new String[] { "-1" }, null, null, "title");

			if (cursorSub.moveToFirst()) {
				String[] subjectsName = new String[cursorSub.getCount()];
				int[] subjectIds = new int[cursorSub.getCount()];

				int i = 0;

				do {
					subjectsName[i] = cursorSub.getString(1);
					subjectIds[i++] = cursorSub.getInt(0);
				} while (cursorSub.moveToNext());

				cursorSub.close();
				dba.close();

				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.msg149)
						.setItems(
								subjectsName,
								new SubjectFilterClickListener(this, subjectIds))
						.show();
			} else
				Toast.makeText(getSherlockActivity(), R.string.msg151,
						Toast.LENGTH_LONG).show();
			break;

		case 1233:
			// Shows the progress bar, then asks by broadcast for the search filter to be cleared.
			setProgressHidden(false);
			Intent clearSearchIntent = new Intent(
					"com.valrovo.ACTION_SLIDE_ACTIVITY_CLEAR_SEARCH");
			getActivity().sendBroadcast(clearSearchIntent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	final void setProgressHidden(boolean hidden) {

		// INVISIBLE, rather than GONE, keeps the bar's space in the layout.
		if (hidden)
			progressBar.setVisibility(View.INVISIBLE);
		else
			progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public final void onLoaderReset(Loader arg0) {
		// Null books makes getCount return 0, which empties the grid.
		adapter.books = null;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		return new BookSearchLoader(getActivity());
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onOptionsItemSelected is not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onDestroy() {

		super.onDestroy();
		System.gc();
	}

	@Override
	public final void onCreateContextMenu(final ContextMenu menu,
			final View view, final ContextMenu.ContextMenuInfo menuInfo) {
		// The tag is the book id as text, set on each cover by BookGridAdapter.getView.
		selectedBookId = Long.parseLong((String) view.getTag());
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

}
