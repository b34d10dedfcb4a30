package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.LocationInfo;
import com.valrovo.reader.engine.data.Highlight;

interface ReaderCallback {
    void onStart();

    void onBookSelected(Highlight highlight);

    void onLocationChanged(LocationInfo locationInfo);

    void onEnabledChanged(boolean z);

    void onReset();
}
