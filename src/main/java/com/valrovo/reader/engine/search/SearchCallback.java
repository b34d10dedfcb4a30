package com.valrovo.reader.engine.search;

import java.util.ArrayList;

/**
 * Hears a search: hits come in batches (SearchHit), then onFinished once.
 */
public interface SearchCallback {
	void onFinished();

	void onResultsFound(ArrayList hits);
}
