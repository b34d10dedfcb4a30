/*
 * Callbacks a reader view uses to report moves, taps on highlights, references or empty space, and
 * changes in selection.
 */
package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.LocationInfo;
import com.valrovo.reader.engine.data.Highlight;

interface ReaderCallback {
    void onMove();

    void onHighlightClicked(Highlight highlight);

    void onReferenceClicked(LocationInfo locationInfo);

    void onSelectionChanged(boolean z);

    void onEmptyClicked();
}
