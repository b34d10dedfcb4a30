/*
 * Builds one laid-out line of text for drawing: the constructor splits the text on whitespace,
 * measures each word with the style's paint, flags words covered by a highlight, shares the
 * leftover width out as gaps between words, then places each word horizontally and attaches any
 * link whose span meets it. All work happens in the constructor, and the result is left in the
 * public fields, chiefly words.
 */
package com.valrovo.reader.engine.engine;

import android.graphics.Rect;

import com.valrovo.reader.engine.LocationInfo;
import com.valrovo.reader.engine.MediaInfo;
import com.valrovo.reader.engine.TextStyle;
import com.valrovo.reader.engine.data.Highlight;
import com.valrovo.reader.gui.settings.AppSettings;

import java.util.ArrayList;

import common.util.text.StringUtil;

public final class Line {

    /**
     * Passed in unchanged and only handed back by getAnnotations.
     */
    private Highlight[] annotations;
    public boolean isElement;
    public String pageNumber;
    public ArrayList links;
    public MediaInfo element;
    public int startIndex;
    public int endIndex;
    public TextStyle style;
    public float yPosition;
    public int yPos;
    public int width;
    public String text;
    public Word[] words;
    boolean reversed;
    /**
     * Whitespace characters before the first word, added to start so word offsets line up with
     * link positions in the source text.
     */
    private int leadingSpaces;

    /**
     * Splits a line of text into words and computes their widths, spacing and
     * positions, marking highlighted words and attaching links.
     */
    public Line(final String text, final int baseline, final float yPosition,
                final TextStyle renderer, final int width, final int start,
                final int end, final ArrayList highlights, Highlight[] annotations, boolean justifie, boolean lastline,
                final MediaInfo resource, final boolean reversed, final ArrayList links, String source) {
        super();
        this.text = text;
        this.yPos = baseline;
        this.width = width;
        this.yPosition = yPosition;

        this.style = renderer;
        this.startIndex = start;
        this.endIndex = end;
        this.annotations = annotations;

        this.isElement = lastline;
        this.element = resource;
        this.links = links;
        this.pageNumber = source;
        this.reversed = reversed;

        // Justification below applies only when the text holds no newline.
        final boolean isParagraphEnd = text.indexOf("\n") == -1;

        // count leading spaces
        leadingSpaces = text.length() - text.replaceFirst("^\\s+", "").length();

        // Splitting on single whitespace characters yields an empty part for each extra space, so
        // "a  b" gives "a", "" and "b"; empty text yields one empty part, not zero.
        String[] parts = text.trim().split("\\s");

        if (parts.length != 0) {
            this.words = new Word[parts.length];

            Rect bounds = new Rect();
            float[] spaceWidth = new float[1];
            renderer.paint.getTextWidths(" ", spaceWidth);

            // rpos is each word's offset counted from 0 at the first word, assuming one separator
            // after each word; lwidth sums the word widths.
            int rpos = 0;
            int lwidth = 0;
            for (int i = 0; i < parts.length; i++) {
                bounds = new Rect();
                renderer.paint.getTextBounds(parts[i], 0, parts[i].length(),
                        bounds);
                // Empty parts from repeated spaces get width 0 instead of a measured width.
                if (parts[i].length() == 0)
                    this.words[i] = new Word(parts[i], 0);
                else
                    this.words[i] = new Word(parts[i], bounds.width());

                // A word is marked when a highlight's start and end enclose its rpos span; when
                // several highlights cover it, the last one in the list sets its colour and note
                // flag.
                for (Highlight ch : (ArrayList<Highlight>) highlights) {
                    if (ch.getStartIndex() <= rpos && ch.getEndIndex() >= rpos + this.words[i].text.length()) {
                        this.words[i].marked = true;
                        this.words[i].hasNote = !StringUtil.isEmpty(ch.getNote()) ? true : false;
                        this.words[i].markColor = ch.getColor();
                    }
                }
                // Adding 1 skips the single separator, so words "ab" and "cde" sit at offsets 0
                // and 3.
                rpos = rpos + this.words[i].text.length() + 1;
                // width is summed for each word, so lwidth is the total width of all
                // words without gaps.
                lwidth += this.words[i].width;

            }

            // With a single part no gaps are set.
            if (parts.length > 1) {
                if (isParagraphEnd && justifie) {
                    // justified paragraph
                    int SpaceWidth = 0;
                    if ((parts.length - 1) != 0)
                        SpaceWidth = (width - lwidth) / (parts.length - 1);
                    for (int i = 0; i < (parts.length - 1); i++) {
                        this.words[i].gap = SpaceWidth;
                    }
                    // Example: width 300, lwidth 250, four words gives gap 50/3 = 16 and 300 - 250
                    // - 48 = 2 extra pixels, one each to the first two gaps. If the words are
                    // wider than width, the gap is negative and a negative remainder adds nothing.
                    int extraPixels = width - lwidth
                            - (SpaceWidth * (parts.length - 1));
                    for (int i = 0; i < extraPixels; i++) {
                        this.words[i % (parts.length - 1)].gap++;
                    }
                    // The last word carries no gap, so word widths plus gaps add up to width and
                    // the line ends flush.
                    this.words[parts.length - 1].gap = 0;

                } else {
                    // normal paragraphs

                    Rect rect = new Rect();
                    // Here the gap comes from the whole line's measured width minus the words'
                    // widths, divided by the number of gaps.
                    renderer.paint
                            .getTextBounds(text, 0, text.length(), rect);

                    // Example: measured line width 200 and words totalling 170 over three words
                    // gives two gaps of 15.
                    int SpaceWidth = (rect.width() - lwidth) / (parts.length - 1);
                    for (int i = 0; i < (parts.length - 1); i++) {
                        this.words[i].gap = SpaceWidth;
                    }

                    this.words[parts.length - 1].gap = 0;
                }

            }

            int rwidth = 0;
            for (int i = 0; i < parts.length; i++) {
                // Reversed lines run leftward from yPosition, others rightward from yPosition
                // minus width; with animation off xPos marks a word's right end, with it on its
                // left end. Example, not reversed: yPosition 320, width 300, first word 40 wide
                // gives xPos 60 with animation off and 20 with it on.
                if (reversed) {
                    if (!AppSettings.enableAnimation) {
                        this.words[i].xPos = (int) (yPosition - rwidth);
                        this.words[i].yPos = baseline;
                        rwidth += this.words[i].width
                                + this.words[i].gap;

                    } else {
                        this.words[i].xPos = (int) (yPosition - rwidth - this.words[i].width);
                        this.words[i].yPos = baseline;
                        rwidth += this.words[i].width
                                + this.words[i].gap;
                    }
                } else {
                    if (!AppSettings.enableAnimation) {
                        this.words[i].xPos = (int) (yPosition - width + rwidth
                                + this.words[i].width);
                        this.words[i].yPos = baseline;
                        rwidth += this.words[i].width
                                + this.words[i].gap;

                    } else {
                        this.words[i].xPos = (int) (yPosition - width + rwidth);
                        this.words[i].yPos = baseline;
                        rwidth += this.words[i].width
                                + this.words[i].gap;
                    }
                }
            }

            // Link matching uses absolute text positions: start plus leading spaces is the first
            // word's offset, and each word advances by its length plus one separator.
            int rpos1 = start + leadingSpaces;
            if (links != null) {
                for (Word obj : words) {
                    int nRpos = rpos1 + obj.text.length();
                    for (LocationInfo info : (ArrayList<LocationInfo>) links) {
                        // A word takes a link when its span meets the link's span, ends
                        // inclusive. A later matching link replaces an earlier one.
                        if (rpos1 <= info.textEnd
                                && nRpos >= info.textStart) {
                            obj.source = info;
                        }
                    }
                    rpos1 = rpos1 + obj.text.length() + 1;
                }
            }
        }

    }

    public final Highlight[] getAnnotations() {
        return this.annotations;
    }

    /**
     * Whitespace prints as # so spaces and newlines are visible in the output.
     */
    @Override
    public final String toString() {
        return "[Line] @" + text.replaceAll("\\s", "#")
                + "@" + " Start-End: " + startIndex + ":"
                + endIndex + " Resource: " + element;
    }

}
