/*
 * Background thread that moves the reader to another span and opens a given page number inside it.
 * It decodes the span, builds a LinePagerAdapter from the reader's current display settings, and
 * hands both to PageSwitchedTask on the UI thread through reader.handler. It shares the decode and
 * fallback steps of PageLoadTask, but it takes a page number instead of a position key.
 */
package com.valrovo.reader.engine.engine;

import com.valrovo.reader.engine.book.DecodedBook;

final class PageSeekTask extends Thread {
    private final int index;
    private final int page;
    final ReaderActivity reader;

    PageSeekTask(ReaderActivity reader, int pageIdx, int targetPage) {
        this.reader = reader;
        this.index = pageIdx;
        this.page = targetPage;
    }

    @Override
    public final void run() {
        DecodedBook decodedBook;
        // The position shown before this call, restored by the catch block below.
        int shownPos = reader.book.pos;
        try {
            // book.pos changes before decoding; on failure it is set back and the span that
            // was shown is reloaded, so the loading view is replaced.
            reader.book.pos = index;
            PageRange pageRange = reader.pageSpans.get(reader.book.pos);
            decodedBook = ReaderActivity.loadDecodedPage(reader, pageRange.start, pageRange.end);
        } catch (Exception e1) {
            e1.printStackTrace();
            reader.book.pos = shownPos;
            new InitialLoadThread(reader).start();
            return;
        }

        // These flags tell the adapter whether the span has no neighbour before or after it. For 5
        // spans, index 0 gives firstPage and index 4 gives lastPage.
        boolean firstPage = index <= 0;
        boolean lastPage = index >= reader.pageSpans.size() - 1;

        // Stays true until PageSwitchedTask clears it on the UI thread.
        reader.pendingRefresh = true;

        // The adapter is built on this worker thread from the settings the reader holds now, and
        // it is attached to the pager only later, on the UI thread.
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

        // The raw target page is passed on unchanged. PageSwitchedTask converts it with
        // getLinePage once the adapter is attached.
        reader.handler.post(new PageSwitchedTask(this, adapter, page));
    }
}
