/*
 * Installs a freshly loaded list into the offline library screen. It does nothing if the
 * activity's loadTask is no longer the callback that posted it. For a non-null list, it pushes the
 * current adapter onto history unless that adapter came from history, saves the scroll position,
 * and rebinds running downloads to the new row objects. It then swaps in a new BookListAdapter and
 * sets the title and animation. A null list shows an error toast instead. Both of these paths hide
 * the progress spinner and call onLoadFinished.
 */
package com.valrovo.reader.gui.view;

import android.graphics.Point;
import android.view.animation.Animation;
import android.widget.Toast;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.gui.update.BookDetails;

import common.app.util.download.DownloadResult;

import java.util.ArrayList;

final class ListLoadedRunnable implements Runnable {
	@Override
	public final void run() {
		// A load that Back cancelled leaves the restored list as it is.
		if (parent.activity.loadTask != parent)
			return;
		if (obj != null) {
			if (parent.activity.adapter != null && !parent.activity.adapter.fromHistory) {
				parent.activity.history.push(parent.activity.adapter);
			}
			// Stores the first visible row and its top offset; row 12 scrolled up by 40 px is
			// saved as (12, -40), which is enough to restore the exact scroll later.
			int index = parent.activity.listView.getFirstVisiblePosition();
			// An empty list view has no child, so the offset defaults to 0.
			int top = parent.activity.listView.getChildAt(0) == null ? 0 : parent.activity.listView
					.getChildAt(0).getTop();
			parent.activity.scrollPositions.push(new Point(index, top));
			// A running download keeps its DownloadResult but gets a new listener bound to the
			// matching new BookDetails, so status changes reach rows in this list. Entries without
			// an id are skipped, and other ids must parse as integers.
			for (BookDetails item : (ArrayList<BookDetails>) obj) {
				if (item.id != null)
					for (DownloadResult res : (ArrayList<DownloadResult>) parent.activity.downloads) {
						if (res.id == Integer.parseInt(item.id)) {
							res.setCallback(parent.activity.createDownloadListener(item, parent.activity.notifier));
						}
					}
			}
			parent.activity.adapter = new BookListAdapter(parent.activity, parent.activity
					.getApplicationContext(), obj, title, fromHistory);
			parent.activity.listView.setAdapter(parent.activity.adapter);
			parent.activity.adapter.notifyDataSetChanged();
			parent.activity.setSupportProgressBarIndeterminateVisibility(false);
			parent.activity.onLoadFinished();
			parent.activity.listView.startAnimation(anim);
			parent.activity.getSupportActionBar().setTitle(
					TextHelper.localize(title, parent.activity.getApplicationContext()));
		} else {
			Toast.makeText(parent.activity.getApplicationContext(),
					R.string.msg081, Toast.LENGTH_LONG)
					.show();
			parent.activity.setSupportProgressBarIndeterminateVisibility(false);
			parent.activity.onLoadFinished();
		}
	}

	final ListLoadCallback parent;
	private final ArrayList obj;
	private final String title;
	private final boolean fromHistory;
	private final Animation anim;

	ListLoadedRunnable(final ListLoadCallback argParent, final ArrayList argObj, final String argTitle,
			final boolean argFromHistory, final Animation argAnim) {
		parent = argParent;
		obj = argObj;
		title = argTitle;
		fromHistory = argFromHistory;
		anim = argAnim;
	}

}
