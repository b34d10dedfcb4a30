/*
 * onCreate loads every book from BookDatabase once and keeps the array. The list adapter and the
 * tap handler then index the same entries by position.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.engine.ReaderActivity;

/**
 * The installed books as a list of titles; a tap opens the book.
 */
public class LocalAppActivity extends SherlockActivity implements AdapterView.OnItemClickListener
{
	private BookEntry[] books;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		books = BookDatabase.getInstance(this).getAllBooks();
		// A null result becomes an empty array, so the adapter and onItemClick never receive null.
		if (books == null)
			books = new BookEntry[0];
		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new LocalAppAdapter(this, this, books));
		lv.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, ReaderActivity.class);
		// The position indexes books directly, which holds because the adapter was built from this
		// same array.
		intent.putExtra("bookid", books[position].bookId);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
			finish();
		// Returns false for every item, home included, even after finish has been called.
		return false;
	}
}
