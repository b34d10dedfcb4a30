/*
 * Lays out the library as a list whose rows each hold several book covers. recalculateLayout sets
 * the column count, cover size and gap, getCount turns the book list into rows, and getView fills
 * one row. Covers not yet cached are decoded by CoverLoaderTask on a ten-thread pool and set
 * through the handler by CoverSetRunnable.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.ActionMode;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.gui.settings.AppSettings;
import com.valrovo.reader.gui.settings.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class BookGridAdapter extends BaseAdapter {
	
	private int columns;
	Context context;
	ActionMode actionMode;
	BitmapFactory.Options decodeOptions;
	Handler handler;
	List books;
	private LinearLayout.LayoutParams layoutParams;
	final LibraryListFragment owner;
	private ArrayList loadQueue;
	private int spacing;

	private LayoutInflater inflater;
	private ExecutorService executor;

	public BookGridAdapter(final LibraryListFragment fragment,
			Context context) {
		
		super();
		this.owner = fragment;
		this.context = context;
		this.books = null;
		this.loadQueue = new ArrayList();
		inflater = LayoutInflater.from(context);

		recalculateLayout();

		executor = Executors.newFixedThreadPool(10);

		// Every CoverLoaderTask this adapter starts shares these options, so a change here affects
		// all cover decodes.
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inDither = false;
		decodeOptions.inPurgeable = true;

		handler = new Handler();
	}

	// Works out how many covers fit in a row and the gap between them.
	public final void recalculateLayout() {
		try {
			LinearLayout itemSpace = (LinearLayout) inflater.inflate(
					R.layout.library_list_item, null).findViewById(
					R.id.linearlayout1);
			ScreenMetrics metrics = AppSettings
					.getScreenMetrics(this.owner.getActivity());
			// The one-element array lets countFittingItems hand back the spacing as a second
			// result beside the column count.
			int[] spacingHolder = new int[1];

			this.columns = DashboardFragment.countFittingItems(metrics.itemWidth,
					metrics.availableWidth,
					itemSpace, this.owner.getActivity(), spacingHolder);
			this.spacing = spacingHolder[0];

			// Spare width beyond 3 px per column goes to the covers. Each pass makes every cover 3
			// px wider and 4 px taller and takes 3 px per column off the spacing. For 4 columns
			// and a spacing of 30, two passes run (30 to 18 to 6), so each cover grows by 6 by 8
			// px.
			while (this.spacing > this.columns * 3) {
				metrics.itemWidth += 3;
				metrics.itemHeight += 4;

				this.spacing = spacing - (columns * 3);
			}

			this.layoutParams = new LinearLayout.LayoutParams(metrics.itemWidth, metrics.itemHeight);
			// The remaining gap is split over the columns-1 gaps between covers, for example 4/3 =
			// 1 px. A single column has no gap to split.
			if (this.columns > 1)
				this.spacing /= this.columns - 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getCount() {
		if (this.books == null || this.books.size() <= 0)
			return 0;
		// The row count is the book count divided by the column count, rounded up: 10 books in 4
		// columns give 9/4+1 = 3 rows.
		return (-1 + this.books.size()) / this.columns + 1;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			owner.rootView = inflater.inflate(R.layout.library_list_item, null);
		else
			owner.rootView = convertView;

		LinearLayout linearlayout1 = (LinearLayout) owner.rootView
				.findViewById(R.id.linearlayout1);

		linearlayout1.removeAllViews();

		int size = books.size();

		int perRow = columns;

		// Every row is full except possibly the last one: with 10 books and 4 columns, row 1 gets
		// 4 covers and row 2 gets 10 - 8 = 2.
		int itemCount = (size > (position + 1) * perRow) ? perRow
				: size - (perRow * position);

		for (int index = columns * position; index < columns * position + itemCount; index++) {
			BookEntry book = (BookEntry) books.get(index);
			BookCoverView bookCoverImage = new BookCoverView(context);
			// The first cover in a row gets a 1 px left margin, and each later cover gets the
			// computed spacing.
			if (linearlayout1.getChildCount() == 0)
				layoutParams.setMargins(1, 0, 0, 0);
			else
				layoutParams.setMargins(spacing, 0, 0, 0);
			// Each cover gets its own copy, because layoutParams is changed again for the next
			// cover.
			bookCoverImage.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));

			try {
				if (book.cover == null)
					executor.execute(new CoverLoaderTask(this, book,
							bookCoverImage));
				else {
					bookCoverImage.setImageDrawable(book.cover);
					bookCoverImage.setBackgroundDrawable(owner.getActivity()
							.getResources()
							.getDrawable(R.drawable.book_shadow_new));
				}

				bookCoverImage.setOnClickListener(new BookOpenClickListener(
						this, book));
				// The tag holds the book id as text, and LibraryListFragment.onCreateContextMenu
				// parses it back.
				bookCoverImage.setTag(String.valueOf(book.bookId));

				bookCoverImage.setOnLongClickListener(new BookLongClickListener(
						this, book));

				linearlayout1.addView(bookCoverImage);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return owner.rootView;
	}
}
