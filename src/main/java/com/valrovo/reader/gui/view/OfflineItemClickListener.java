/*
 * Handles taps on offline library rows. BookList rows open BookInfo with the item's link plus the
 * current session id, and TopicList rows load the linked sub-list with a slide-in animation. Rows
 * of any other type do nothing.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.user.UserSession;

final class OfflineItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		if (activity.listView.getAdapter().getItem(position) != null) {
			final BookDetails item = (BookDetails) activity.listView.getAdapter()
					.getItem(position);
			
			// Appending "" turns a null type into the string "null", so rows without a type match
			// neither branch.
			if ("BookList".equals(item.type + "")) {
				String url = item.link;
				url += "&session="
						+ UserSession.getInstance(activity.getApplicationContext()).getSessionId();
				
				if (url != null) {
					// The item counts as installed when the local database has a book under its
					// id.
					boolean isInstalled = BookDatabase.getInstance(
							activity.getApplicationContext()).getBookByNumber(
							item.id) != null;
					final Intent intent = new Intent(
							activity.getApplicationContext(), BookInfo.class);
					intent.putExtra("link", url);
					intent.putExtra("isInstaled", isInstalled);
					intent.putExtra("isItem", true);
					intent.putExtra("obj", item);
					activity.startActivity(intent);
				}
			} else if ("TopicList".equals(item.type)) {
				final String title = item.title.replaceAll("\\s+", " ");
				// The new list is marked as not from history, so it will itself be pushed onto
				// history when the next list replaces it.
				activity.loadList(item.link, activity.slideInRightAnimation, title, false);
			}
			
		}
	}
	
	final OfflineLibraryActivity activity;

	OfflineItemClickListener(final OfflineLibraryActivity argActivity) {
		activity = argActivity;
	}

}
