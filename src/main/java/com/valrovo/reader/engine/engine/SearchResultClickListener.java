/*
 * Opens the reader at a tapped all-books search hit and passes along every hit offset of the same
 * book, read from SearchActivityAllBook's static adapter and last query, so the reader can step
 * between them.
 */
package com.valrovo.reader.engine.engine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valrovo.reader.engine.search.SearchHit;

import java.util.ArrayList;

/**
 * Opens the reader on a hit of the all-books search, with that book's hits for next and previous.
 */
final class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final AllBooksQueryListener listener;

	SearchResultClickListener(AllBooksQueryListener parent) {
		listener = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchHit hit = (SearchHit) parent.getItemAtPosition(position);
		// Positions keep adapter order; for example, hits of books 7, 9 and 7 at offsets 10, 20
		// and 30, with a tap on the first, give posArray {10, 30} and pos 10.
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < SearchActivityAllBook.adapter.getCount(); i++) {
			SearchHit other = (SearchHit) SearchActivityAllBook.adapter.getItem(i);
			if (other.bookId == hit.bookId)
				list.add(other.position);
		}
		int[] positions = new int[list.size()];
		for (int i = 0; i < positions.length; i++)
			positions[i] = list.get(i);
		Intent intent = new Intent(listener.activity, ReaderActivity.class);
		intent.putExtra("bookid", hit.bookId);
		intent.putExtra("q", SearchActivityAllBook.lastQuery);
		intent.putExtra("pos", hit.position);
		intent.putExtra("posArray", positions);
		intent.putExtra("isFromSearchAllActivity", true);
		listener.activity.startActivity(intent);
	}
}
