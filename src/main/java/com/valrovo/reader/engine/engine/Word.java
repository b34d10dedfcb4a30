package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.LocationInfo;

import java.util.Random;

/**
 * A piece of text with its position and layout coordinates.
 */
public final class Word {
    boolean hasPrefix;
    boolean isStopWord;
    boolean isNumber;
    int xPos;


    int count;
    int index;
    public LocationInfo source;

    public String text;
    int position;
    int yPos;

    int hashId;


    public Word(String text, int position) {
        this.index = 0;
        // Each instance gets a random id, and equals compares only these ids, so two Words with
        // the same text are not equal.
        this.hashId = new Random().nextInt();
        this.text = text;
        this.position = position;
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
