/*
 * Holds one laid-out word of reader text: its text, width, position, gap, source location, and its
 * selection, mark and note state.
 */
package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.LocationInfo;

import java.util.Random;

public final class Word {
    boolean selected;
    boolean marked;
    boolean hasNote;
    int xPos;


    int markColor;
    int gap;
    public LocationInfo source;

    public String text;
    int width;
    int yPos;

    int hashId;


    public Word(String text, int width) {
        this.gap = 0;
        // Each instance gets a random id, and equals compares only these ids, so two words with
        // the same text and place are unequal unless their ids happen to match.
        this.hashId = new Random().nextInt();
        this.text = text;
        this.width = width;
    }


    @Override
    public final boolean equals(Object obj) {
        return this.hashId == ((Word) obj).hashId;
    }

    @Override
    public final String toString() {
        return "[Word] " + this.text + " x=y: " + this.xPos + ":" + this.yPos;
    }
}
