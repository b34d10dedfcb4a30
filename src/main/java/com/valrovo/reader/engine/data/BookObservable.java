package com.valrovo.reader.engine.data;

import java.util.Observable;

/**
 * Makes setChanged public so that BookDatabase can mark a change before notifying observers.
 */
final class BookObservable extends Observable {
	
	final BookDatabase database;
	
	BookObservable(BookDatabase db) {
		database = db;
	}
	
	@Override
	public final void setChanged() {
		super.setChanged();
	}

}
