/*
 * Lists every highlight from all books in one screen and opens the reader at whichever one is
 * tapped. onCreate joins the highlight table to books, hands the cursor to HighlightCursorAdapter
 * and registers the activity as the click listener. onItemClick reads the tapped row back by
 * column position into a Highlight, starts ReaderActivity with its book, block and start index,
 * and closes this list. onStart and onStop report the screen to EasyTracker.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.Highlight;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.google.analytics.tracking.android.EasyTracker;

public class GeneralHighlightListActivity extends SherlockActivity implements AdapterView.OnItemClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so it is in force when the layout is inflated.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_highlight_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("همه یادداشتها و علامتها");
		ListView lv = (ListView) findViewById(R.id.listView1);
		SQLiteDatabase db = BookDatabase.getInstance(this).getReadableDatabase();
		// The column order here is a contract: onItemClick reads columns 0 to 8 by index, so
		// inserting or reordering columns changes which values become the Highlight. Column 9,
		// b.title, is not read there.
		Cursor cursor = db
				.rawQuery("select a._id, a.book_id, start_index , end_index, color, block_number, description_text, description_title, note, b.title from highlight a inner join books b on a.book_id=b._id ",
						null);
		if (cursor != null)
			this.startManagingCursor(cursor);
		HighlightCursorAdapter h = new HighlightCursorAdapter(this, this.getApplicationContext(), cursor, cursor);
		lv.setAdapter(h);
		lv.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> listView, View view, int position, long id)
	{
		Adapter adapter = listView.getAdapter();
		// The cast relies on the adapter's getItem returning the cursor already moved to the
		// tapped row.
		Cursor cursor = (Cursor) adapter.getItem(position);
		// The indexes map to _id, book_id, start_index, end_index, color, block_number,
		// description_text, description_title and note, in that order.
		Highlight h = new Highlight(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
				cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
		Intent intent = new Intent(GeneralHighlightListActivity.this, ReaderActivity.class);
		intent.putExtra("bookid", (long) h.getBookId());
		intent.putExtra("blockNumber", h.getBlockNumber());
		intent.putExtra("startIndex", h.getStartIndex());
		startActivity(intent);
		// Finishing here means Back from the reader skips this list.
		finish();
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		}
		return false;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
