/*
 * Lays out decoded book text into lines and pages and serves each page as drawable Line objects.
 * layoutText cuts the text into heading blocks, turns media tags into picture lines and meta tags
 * into spans on text lines, then hands the line array to PageList.paginate. The page queries all
 * need that step to have run first. Highlights loaded at construction sit in an array that the
 * add, remove and update methods replace or edit, and getPageSpans clips them to each line. Line
 * offsets index the content with meta tags reduced to their inner text.
 */
package com.valrovo.reader.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.data.Highlight;
import com.valrovo.reader.engine.book.DecodedBook;
import com.valrovo.reader.engine.book.crypto.AesCipher;
import com.valrovo.reader.engine.engine.CustomView;
import com.valrovo.reader.engine.engine.Line;
import com.valrovo.reader.engine.engine.ReaderRenderOptions;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class TextPaginator {
    private String sourceText;
    private Context context;
    private TextLine[] lines;

    private BookEntry book;
    private Highlight[] annotations;
    private ReaderRenderOptions options;

    private TextPaint paint;
    /**
     * Text returned by BookTextLoader.readText for sourceText; every TextLine offset refers to
     * this text after meta-tag stripping.
     */
    private String content;
    private PageList pages;
    private int margin;
    private int width;
    /**
     * Read from the "incorrect_paranthes" preference; turns on bracket rewriting in getPageSpans.
     */
    private boolean fixParentheses;
    /**
     * Last array built by getPageSpans.
     */
    private Line[] renderedSpans;

    public TextPaginator(Context context, BookEntry book, TextPaint paint, ReaderRenderOptions options) {
        this.context = context;
        this.book = book;
        this.options = options;
        // With a null book, annotations stays null; otherwise highlights for book.bookId and
        // book.pos come from BookDatabase.
        if (book != null)
            this.annotations = BookDatabase.getInstance(context).getHighlightsInBlock(book.bookId, book.pos);
        this.paint = paint;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        fixParentheses = settings.getBoolean("incorrect_paranthes", false);
    }

    /**
     * Returns consecutive [start, end) pairs by adding each match's length to a running position.
     * The pattern matches either a heading line (one or more '#' up to CRLF) or a run of non-'#'
     * characters, which may be empty. For example, "## A\r\nbody" gives [0,6], [6,10] and the
     * empty end match [10,10].
     */
    private static ArrayList splitByHeadings(String text) {
        Matcher matcher = Pattern.compile("#+[^\r\n]*\r\n|[^#]*", Pattern.DOTALL).matcher(text);
        ArrayList ranges = new ArrayList();
        int pos = 0;
        while (matcher.find()) {
            String group = matcher.group();
            ranges.add(new int[]{pos, group.length() + pos});
            pos += group.length();
        }
        return ranges;
    }

    /**
     * Each tag "![image|audio|pagebreak](path)", with any trailing CR or LF characters, becomes a
     * MediaInfo whose offsets are relative to text. The path group is greedy, so it runs to the
     * last ')' on that line. A sentinel at Integer.MAX_VALUE ends the list, so layoutText has an
     * entry to move on to after the last real tag.
     */
    private ArrayList parseMediaTags(String text) {
        Matcher matcher = Pattern.compile("!\\[(image|audio|pagebreak)\\]\\(([^\r\n]+)\\)[\r\n]*", Pattern.DOTALL).matcher(text);

        ArrayList list = new ArrayList();
        MediaInfo media;
        for (; matcher.find(); list.add(media)) {
            String group = matcher.group();
            media = new MediaInfo(matcher.start(), matcher.end(), group.length(), matcher.group(2), matcher.group(1), this.book);
        }
        list.add(new MediaInfo(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "none", this.book));
        return list;
    }

    /**
     * Each <meta info="..." type="...">text</meta> becomes a LocationInfo built from its offsets,
     * match length, info, type and inner text; the inner text cannot contain '<'. A sentinel at
     * Integer.MAX_VALUE ends the list.
     */
    private static ArrayList parseMetaTags(String text) {
        Matcher matcher = Pattern.compile("<meta\\s*info=\"([^\"]*)\"\\s*type=\"([^\"]*)\"\\s*>([^<]*)</meta>", Pattern.DOTALL).matcher(text);

        ArrayList list = new ArrayList();
        LocationInfo location;
        for(; matcher.find(); list.add(location)) {
            String group = matcher.group();
            location = new LocationInfo(matcher.start(), matcher.end(), group.length(), matcher.group(1), matcher.group(2), matcher.group(3));
        }
        list.add(new LocationInfo(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, "", "none", ""));
        return list;
    }

    public final int getPageCount() {
        return this.pages != null?this.pages.pages.size():0;
    }

    /**
     * Decrypts bytes start..end of out.xml in the book directory, strips meta tags to their inner
     * text, and uses that text's length as a character offset. The first line whose [start, start
     * + length) holds the offset supplies offsetInLine, lineStart and lineLength; a line at 100
     * with length 40 and an offset of 120 gives offsetInLine 20. Counting lines through the pages
     * in order then gives the page index, which is stored with lineNumber and returned. For pages
     * of 30 and 25 lines, lineNumber 42 falls on page 1. An IOException returns 0 before position
     * is touched.
     */
    public final int locatePosition(int end, int start, PagePosition position)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AesCipher cipher = new AesCipher("CONTENT_KEY_PLACEHOLDER".getBytes());

        String text;
        int index;
        int lineNumber;
        try {
            byte[] bytes = cipher.decrypt(this.book.dirPath + "/out.xml", start, end);
            text = (new String(bytes, "UTF-8")).replaceAll("<meta\\s*info=\"([^\"]*)\"\\s*type=\"([^\"]*)\"\\s*>([^<]*)</meta>", "$3");
            index = 0;

            for(lineNumber = 0; index < this.lines.length; ++index) {
                if(this.lines[index].start <= text.length() && this.lines[index].start + this.lines[index].length > text.length()) {
                    position.offsetInLine = text.length() - this.lines[index].start;
                    position.lineStart = this.lines[index].start;
                    position.lineLength = this.lines[index].length;
                    break;
                }

                ++lineNumber;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }

        index = lineNumber;
        int lineCounter = 0;
        int page = 0;

        pageSearch: {
            while(true) {
                if(page < this.pages.pages.size()) {
                    TextLine[] pageLines = (TextLine[]) this.pages.pages.get(page);
                    int j = 0;

                    while(j < pageLines.length) {
                        if(lineCounter != lineNumber) {
                            ++lineCounter;
                            ++j;
                            continue;
                        }

                        index = page;
                        break pageSearch;
                    }

                    ++page;
                    continue;
                }

                break;
            }
        }

        position.lineNumber = lineNumber;
        position.pageIndex = index;
        return index;
    }

    /**
     * The new highlight goes to index 0 and the existing ones shift up one place; a null argument
     * is ignored.
     */
    public final void addAnnotation(Highlight annot) {
        if(annot != null) if(this.annotations != null) {
            Highlight[] extended = new Highlight[this.annotations.length + 1];
            extended[0] = annot;

            for (int i = 1; i < this.annotations.length + 1; ++i) {
                extended[i] = this.annotations[i - 1];
            }

            this.annotations = extended;
        } else {
            this.annotations = new Highlight[]{annot};
        }
    }

    /**
     * Runs at audio thread priority. Each heading block is laid out on its own with StaticLayout
     * at the content width, in the style for its heading level, on its text with meta tags reduced
     * to their inner text. Layout offsets within a block are mapped back to whole-content offsets
     * through blockOffset. The finished lines go to PageList.paginate, with paddingTop passed as
     * the available height and margin as the pad.
     */
    public final void layoutText(DecodedBook decodedBook, TextPaint textPaint, int width, int paddingTop, float lineSpacing, int margin) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);

        this.paint = textPaint;
        this.margin = margin;
        this.width = width;

        TextStyles textStyles = new TextStyles(this.paint, lineSpacing);
        this.sourceText = decodedBook.text;
        this.content = BookTextLoader.readText(this.sourceText, context);
        
        List lines = new LinkedList();
        // Width minus both margins, e.g. 1080 - 2 * 40 = 1000.
        int contentWidth = this.width - this.margin * 2;

        ArrayList indexes = splitByHeadings(this.content);
        int offsetDelta = 0;

        // The final pair from splitByHeadings is not laid out.
        for (int i = 0; i < indexes.size() - 1; ++i) {
            int blockStart = ((int[]) indexes.get(i))[0];
            int blockEnd = ((int[]) indexes.get(i))[1];
            String block = this.content.substring(blockStart, blockEnd);
            int headingLevel = 0;

            // The count of leading '#' characters, capped at 60, picks the style from
            // textStyles and is cut from the block text.
            if (block.length() > 0 && block.charAt(0) == '#') {
                for (int i2 = 0; i2 < 60 && block.length() >= i2 + 1 && block.charAt(i2) == '#'; ++i2) {
                    ++headingLevel;
                }
            }

            String blockText = block.substring(headingLevel);
            // Adds the stripped '#' count to the block's raw start, then subtracts offsetDelta,
            // the meta-tag characters removed in earlier blocks. A block at raw start 50 with "##"
            // and 12 characters removed before it gives 2 + 50 - 12 = 40.
            int blockOffset = headingLevel + ((int[]) indexes.get(i))[0] - offsetDelta;

            // Media
            ArrayList mediaList = this.parseMediaTags(blockText);
            ArrayList metaList = parseMetaTags(blockText);
            int rawLength = blockText.length();
            String br = blockText.replaceAll("<meta\\s*info=\"([^\"]*)\"\\s*type=\"([^\"]*)\"\\s*>([^<]*)</meta>", "$3");
            // Carries this block's removed meta-tag characters into the next blocks' blockOffset.
            offsetDelta += rawLength - br.length();
            TextStyle style = textStyles.styleAt(headingLevel);
            StaticLayout layout = new StaticLayout(
                    br, style.paint, contentWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);

            MediaInfo media = (MediaInfo) mediaList.remove(0);
            LocationInfo meta = (LocationInfo) metaList.remove(0);
            int offDelta = 0;

            for (int lineNo = 0; lineNo < layout.getLineCount()
                    && (lineNo != layout.getLineCount() - 1 || layout.getLineEnd(lineNo) != layout.getLineStart(lineNo));
                 ++lineNo) {
                // A layout line lying wholly inside a media tag becomes a single picture line
                // (isMedia true). Later lines of the same tag are dropped, so the tag text
                // itself is never drawn.
                if (layout.getLineStart(lineNo) >= media.start - offDelta &&
                        layout.getLineEnd(lineNo) <= media.end - offDelta) {
                    if (!media.placed) {
                        media.placed = true;
                        TextLine mediaLine = new TextLine(layout.getLineStart(lineNo) + blockOffset,
                                layout.getLineEnd(lineNo) - layout.getLineStart(lineNo), style, true);
                        mediaLine.setPicture(media);
                        lines.add(mediaLine);
                    }
                } else {
                    // Once the current tag has its line, the next tag is taken, and this same line
                    // is tested against it before it is treated as text.
                    if (media.placed) {
                        media = (MediaInfo) mediaList.remove(0);
                    }

                    if (layout.getLineStart(lineNo) >= media.start - offDelta && layout.getLineEnd(lineNo) <= media.end - offDelta && !media.placed) {
                        media.placed = true;
                        TextLine mediaLine = new TextLine(layout.getLineStart(lineNo) + blockOffset, layout.getLineEnd(lineNo) - layout.getLineStart(lineNo), style, true);
                        mediaLine.setPicture(media);
                        lines.add(mediaLine);
                    } else {
                        TextLine line = new TextLine(layout.getLineStart(lineNo) + blockOffset,
                                layout.getLineEnd(lineNo) - layout.getLineStart(lineNo), style, false);
                        int lineStart = layout.getLineStart(lineNo);
                        int lineEnd = layout.getLineEnd(lineNo);
                        // Both bounds subtract offDelta, the meta.length amounts added for tags
                        // already attached in this block, to move from blockText to br offsets.
                        int metaStart = meta.start - offDelta;
                        int metaEnd = meta.end - offDelta - meta.length;

                        // A tag attaches to a line that contains its start or its end. textStart
                        // and textEnd are stored in whole-content offsets.
                        if (lineStart <= metaStart && lineEnd > metaStart || lineEnd >= metaEnd && lineStart < metaEnd) {
                            meta.textStart = metaStart + blockOffset;
                            meta.textEnd = metaEnd + blockOffset;
                            line.addSpan(meta);
                            offDelta += meta.length;
                        }

                        // While the current tag ends within this line, the next tag is taken and
                        // tested, so several tags can become spans of one line. A tag ending on a
                        // later line stays current for the next line, and the loop stops once only
                        // the sentinel has been taken.
                        while (lineEnd >= metaEnd && lineStart < metaEnd && !metaList.isEmpty()) {
                            meta = (LocationInfo) metaList.remove(0);
                            metaStart = meta.start - offDelta;
                            metaEnd = meta.end - offDelta - meta.length;

                            if (lineStart <= metaStart && lineEnd > metaStart || lineEnd >= metaEnd && lineStart < metaEnd) {
                                meta.textStart = metaStart + blockOffset;
                                meta.textEnd = metaEnd + blockOffset;
                                line.addSpan(meta);
                                offDelta += meta.length;
                            }
                        }

                        lines.add(line);
                    }
                }
            }
        }

        // This array is shared with PageList; locatePosition and getPageSpans both read it.
        this.lines = (TextLine[]) lines.toArray(new TextLine[lines.size()]);
        this.pages = new PageList(this.lines);
        this.pages.paginate(paddingTop, margin);
    }

    /**
     * pageIndex counts from the last page. With 10 pages, index 0 reads list entry 9. baseline
     * carries the running vertical position handed to each Line.
     */
    public final Line[] getPageSpans(int pageIndex) {
        int baseline = this.margin;
        float textWidth = this.width - this.margin;
        int pageNumber = getPageCount() - pageIndex - 1;
        TextLine[] textLines = (TextLine[]) this.pages.pages.get(pageNumber);
        Line[] spans = new Line[textLines.length];
        // TextLine offsets index the content with meta tags reduced to their inner text, so the
        // same replacement is applied before slicing.
        String plainContent = this.content.replaceAll("<meta\\s*info=\"([^\"]*)\"\\s*type=\"([^\"]*)\"\\s*>([^<]*)</meta>", "$3");

        for (int count = 0; count < spans.length; ++count) {
            TextLine line = textLines[count];
            String displayText = plainContent.substring(line.start, line.start + line.length);
            if (count == 0)
                baseline -= line.style.boundTop;

            // Each character listed in CustomView.bracketsFrom is swapped for the entry at the
            // same index of bracketsTo, first match only. Then a run of letters, digits and a few
            // symbols enclosed by any two round brackets is rewritten as "(...)", e.g. ")abc("
            // becomes "(abc)", and square brackets are treated the same way.
            if (this.fixParentheses) {
                StringBuilder sb = new StringBuilder(displayText);
                for (int i = 0; i < displayText.length(); i++) {
                    for (int j = 0; j < CustomView.bracketsFrom.length; j++) {
                        if (sb.charAt(i) == CustomView.bracketsFrom[j]) {
                            sb.setCharAt(i, CustomView.bracketsTo[j]);
                            break;
                        }
                    }
                }
                displayText = sb.toString();
                displayText = displayText.replaceAll("[\\(\\)]([A-Za-z\\d.\\-!$%^&*][A-Za-z\\d .\\-!$%^&*]*[A-Za-z\\d.\\-!$%^&*]?)[\\(\\)]",
                        "($1)");
                displayText = displayText.replaceAll("[\\[\\]]([A-Za-z\\d.\\-!$%^&*][A-Za-z\\d .\\-!$%^&*]*[A-Za-z\\d.\\-!$%^&*]?)[\\]\\[]",
                        "[$1]");
            }

            ArrayList lineHighlights = new ArrayList();
            // Each highlight is cut to this line and made relative to line.start. For a line
            // covering 100 to 140, a highlight from 90 to 120 gives 0 to 20, and one from 130 to
            // 160 gives 30 to 40. A highlight ending exactly at lineStart is left out, and the
            // clipped copies carry book.pos.
            if (this.annotations != null) {
                Highlight[] annotations = this.annotations;
                int annCount = annotations.length;

                for (int i = 0; i < annCount; i++) {
                    Highlight highlight = annotations[i];

                    int lineEnd = line.start + line.length;
                    int lineStart = line.start;
                    int start = highlight.getStartIndex();
                    int end = highlight.getEndIndex();
                    Highlight clipped;

                    if (start >= lineStart && start <= lineEnd && end >= lineStart && end <= lineEnd) {
                        clipped = new Highlight(highlight.getId(), highlight.getBookId(), start - lineStart, end - lineStart, highlight.getColor(), this.book.pos, highlight.getDescriptionText(), highlight.getDescriptionTitle(), highlight.getNote());
                        lineHighlights.add(clipped);
                    } else if (start >= lineStart && start <= lineEnd && end > lineEnd) {
                        clipped = new Highlight(highlight.getId(), highlight.getBookId(), start - lineStart, lineEnd - lineStart, highlight.getColor(), this.book.pos, highlight.getDescriptionText(), highlight.getDescriptionTitle(), highlight.getNote());
                        lineHighlights.add(clipped);
                    } else if (end > lineStart && end <= lineEnd && start < lineStart) {
                        clipped = new Highlight(highlight.getId(), highlight.getBookId(), 0, end - lineStart, highlight.getColor(), this.book.pos, highlight.getDescriptionText(), highlight.getDescriptionTitle(), highlight.getNote());
                        lineHighlights.add(clipped);
                    } else if (start < lineStart && end > lineEnd) {
                        clipped = new Highlight(highlight.getId(), highlight.getBookId(), 0, lineEnd - lineStart, highlight.getColor(), this.book.pos, highlight.getDescriptionText(), highlight.getDescriptionTitle(), highlight.getNote());
                        lineHighlights.add(clipped);
                    }
                }
            }

            boolean justify = true;
            if (options != null) {
                justify = options.justify;
            }
            // Without options the direction is right-to-left, the reader settings' default.
            boolean rtl = options == null || options.rtl;

            // Line gets the clipped highlights and also the full array, plus the content width
            // (width minus both margins) alongside textWidth.
            spans[count] = new Line(displayText, baseline, textWidth, line.style, this.width - this.margin * 2,
                    line.start, line.start + line.length, lineHighlights, this.annotations, justify, line.isMedia,
                    line.picture, rtl, line.spans, line.chapterTitle);

            float lineHeight = line.getHeight();
            float spacing;

            // picture is null on plain text lines, so the !isMedia test must come first. Text
            // and page-break lines advance by height times lineSpacing, for example 40 * 1.5 = 60;
            // images advance by their height alone.
            if (!line.isMedia || line.picture.isPageBreak()) {
                spacing = line.style.lineSpacing;
            } else {
                spacing = 1.0F;
            }

            baseline = (int) (baseline + lineHeight * spacing);
        }

        this.renderedSpans = spans;
        return spans;
    }

    /**
     * Returns -1 before pagination or when the index is out of range. As in getPageSpans, index 0
     * reads the last stored entry, and the value is PageList's running heading total.
     */
    public final int getPageHeadingCount(int pageIndex) {
        if (this.pages == null || pageIndex < 0 || pageIndex >= this.getPageCount())
            return -1;

        int pid = getPageCount() - pageIndex - 1;

        return ((int[])this.pages.pageHeadingCounts.get(pid))[0];
    }

    /**
     * Copies every highlight whose id differs from annot's into an array one entry shorter; j
     * steps back on a match so later entries close the gap. Exactly one entry must carry annot's
     * id; removing id 7 from 5, 7, 9 leaves 5, 9.
     */
    public final void removeAnnotation(Highlight annot) {
        if (annot != null)
            if (this.annotations != null) {
                Highlight[] annots = new Highlight[this.annotations.length - 1];
                int j = 0;

                for (int i = 0; i < this.annotations.length; j++) {
                    if (annot.getId() != this.annotations[i].getId()) {
                        annots[j] = this.annotations[i];
                    } else
                        --j;
                    i++;
                }

                this.annotations = annots;
            }
    }

    /**
     * Walks pages and lines in order and remembers the page of the last line starting at or before
     * offset, returning it at the first line that starts after offset. It gives -1 when the very
     * first line starts after offset. Indexes here count from the first stored page, unlike
     * getPageSpans.
     */
    public final int getPageIndexForOffset(int offset) {
        int pid = -1;
        int pageIndex = 0;

        for (TextLine[] page : (List<TextLine[]>) this.pages.pages) {
            int lineId = 0;

            for (int m = page.length; lineId < m; ++lineId) {
                TextLine line = page[lineId];
                if (line.start <= offset)
                    pid = pageIndex;
                if (line.start > offset) {
                    return pid;
                }
            }

            ++pageIndex;
        }

        return pid;
    }

    /**
     * Replaces every entry that carries annot's id in place; nothing is added when no id matches.
     */
    public final void updateAnnotation(Highlight annot) {
        if (annot != null) {
            if (this.annotations != null) {
                for (int i = 0; i < this.annotations.length; ++i) {
                    if (annot.getId() == this.annotations[i].getId()) {
                        this.annotations[i] = annot;
                    }
                }
            }
        }

    }
}
