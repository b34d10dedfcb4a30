package com.valrovo.reader.gui.update;

import java.util.ArrayList;

/** Receives the entries of a feed, or null when it could not be loaded. */
public interface BookInfoListener {
	void onEntries(ArrayList entries);
}
