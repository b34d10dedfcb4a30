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
        int shownPos = reader.book.pos;
        try {
            // book.pos is updated before decoding and set back if decoding then fails.
            reader.book.pos = index;
            PageRange pageRange = reader.pageSpans.get(reader.book.pos);
            decodedBook = ReaderActivity.loadDecodedPage(reader, pageRange.start, pageRange.end);
        } catch (Exception e1) {
            // Any failure, including an out-of-range index, reloads the span that was shown, so
            // the loading view is replaced.
            e1.printStackTrace();
            reader.book.pos = shownPos;
            new InitialLoadThread(reader).start();
            return;
        }

        // Flags come from the position within pageSpans: 0 is first, size - 1 is last.
        boolean firstPage = index <= 0;
        boolean lastPage = index >= reader.pageSpans.size() - 1;

        // Stays true until PageLoadedTask clears it on the UI thread.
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
                        reader.erabTextColor),
                reader.searchPanel);

        int pageNumber;
        // key becomes the target position and the highlight; after a GeneralSecurityException the
        // span opens on its first page, as an unreadable position does in locatePosition.
        PagePosition pagePosition = new PagePosition(key);
        try {
            pageNumber = adapter.pageIndexFor(startOffset, endOffset, pagePosition);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            pageNumber = adapter.getRealCount() - 1;
        }

        adapter.setHighlightQuery(pagePosition);

        // View changes are handed to the UI thread through the reader's handler.
        reader.handler.post(new PageLoadedTask(this, adapter, pageNumber));
    }
}
