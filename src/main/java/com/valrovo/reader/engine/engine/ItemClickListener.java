package com.valrovo.reader.engine.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valrovo.reader.engine.search.SearchHit;

/**
 * A chosen hit goes back to the reader (request 111) with its position, every hit's position for
 * next and previous, and the query.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity2 activity;

	ItemClickListener(SearchActivity2 parent) {
		activity = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int[] positions = new int[SearchActivity2.adapter.getCount()];
		for (int i = 0; i < positions.length; i++)
			positions[i] = ((SearchHit) SearchActivity2.adapter.getItem(i)).position;
		Intent intent = new Intent();
		intent.putExtra("pos", ((SearchHit) parent.getItemAtPosition(position)).position);
		intent.putExtra("posArray", positions);
		intent.putExtra("q", SearchActivity2.lastQuery);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
