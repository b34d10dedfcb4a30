package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.PagePosition;
import com.valrovo.reader.engine.book.DecodedBook;

import java.security.GeneralSecurityException;

/**
 * Background thread that decodes one page span, builds its adapter, finds the page holding the
 * given offsets and posts the result to the UI thread.
 */
final class PageLoadTask extends Thread {
    private final int index;
    private final String key;
    private final int startOffset;
    private final int endOffset;
    final ReaderActivity reader;

    PageLoadTask(ReaderActivity reader, int pageIdx, String key, int start, int end) {
        this.reader = reader;
        this.index = pageIdx;
        this.key = key;
        this.startOffset = start;
        this.endOffset = end;
    }

    @Override
    public final void run() {
        DecodedBook decodedBook;
        try {
            // book.pageIndex is updated before decoding, even if decoding then fails.
            reader.book.pos = index;
            PageRange pageRange = reader.pageSpans.get(reader.book.pos);
            // Any failure, including an out-of-range index, ends the thread without posting, so
            // the loading view stays.
            decodedBook = reader.decodeRange(pageRange.start, pageRange.end);
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }

        // Flags come from the position within pageSpans: 0 is first, size - 1 is last.
        boolean firstPage = index <= 0;
        boolean lastPage = index >= reader.pageSpans.size() - 1;

        // Stays true until PageLoadedTask clears it on the UI thread; an early return below leaves
        // it set.
        reader.pendingRefresh = true;

        LinePagerAdapter adapter = new LinePagerAdapter(reader.getApplicationContext(),
                decodedBook,
                firstPage,
                lastPage,
                reader.fontSize,
                reader.typeface,
                reader.padding,
                reader.lineSpacing,
                reader.pager,
                reader.book,
                reader.readerCallback,
                reader.colorScheme,
                new ReaderRenderOptions(reader.justify,
                        reader.separateCharChecked,
                        reader.book,
                        reader.separateCharEnabled,
                        reader.rtl,
                        reader.removeErab,
                        reader.selectionColor),
                reader.searchPanel);

        int pageNumber;
        // key becomes the target position and the highlight; a GeneralSecurityException stops the
        // load without posting.
        PagePosition pagePosition = new PagePosition(key);
        try {
            pageNumber = adapter.pageIndexFor(startOffset, endOffset, pagePosition);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return;
        }

        adapter.setHighlightQuery(pagePosition);

        // View changes are handed to the UI thread through the reader's handler.
        reader.handler.post(new PageLoadedTask(this, adapter, pageNumber));
    }
}
