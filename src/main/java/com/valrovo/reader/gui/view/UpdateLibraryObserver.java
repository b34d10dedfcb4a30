/*
 * Relays every database change notification as a library-update broadcast through the given
 * context and ignores what the observable passes. The fragment argument is not kept.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.content.Intent;

import java.util.Observable;
import java.util.Observer;

final class UpdateLibraryObserver implements Observer {

	private final Context context;

	UpdateLibraryObserver(LibraryListFragment libraryListFragment, Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void update(Observable arg0,
							 Object arg1) {

		Intent broadcastIntent = new Intent("com.hamtab.ACTION_UPDATE_LIBRARY");
		context.sendBroadcast(broadcastIntent);
	
	}
}
