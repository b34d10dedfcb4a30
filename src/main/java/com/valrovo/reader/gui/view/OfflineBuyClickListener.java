/*
 * Opens BuyActivity for one book in the book list. It starts through the adapter's activity, so
 * the purchase result returns to that activity.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.user.view.BuyActivity;

final class OfflineBuyClickListener implements View.OnClickListener {
	@Override
	public final void onClick(final View v) {
		// Request code 120 identifies the purchase result in the activity's onActivityResult.
		final Intent intent = new Intent(adapter.activity
				.getApplicationContext(), BuyActivity.class);
		// The BookDetails object travels as the item extra, so it must be a type an Intent can
		// carry.
		intent.putExtra("item", item);
		adapter.activity.startActivityForResult(intent, 120);
	}
	
	final BookListAdapter adapter;
	private final BookDetails item;

	OfflineBuyClickListener(final BookListAdapter argAdapter, final BookDetails argItem) {
		adapter = argAdapter;
		item = argItem;
	}

}
