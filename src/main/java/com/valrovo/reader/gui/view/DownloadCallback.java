package com.valrovo.reader.gui.view;

import com.valrovo.reader.gui.update.BookOpener;

import java.io.File;

import lib.common.support.download.DownloadResult;

/**
 * Sends each download event, failure included, to the notifier.
 */
final class DownloadCallback
    implements lib.common.support.download.DownloadListener
{
    final BookCoverClickListener listener;
    private final DownloadNotifier notifier;

    DownloadCallback(BookCoverClickListener d, DownloadNotifier downloadnotifier)
    {
        super();
        listener = d;
        notifier = downloadnotifier;
       
    }

    public final void onProgress(DownloadResult downloadresult)
    {
        notifier.updateProgress(downloadresult);
    }

    public final void onFinished(DownloadResult downloadresult)
    {
        notifier.updateProgress(downloadresult);
        // Once finished, the file at the result's path is imported. A failed download only updates
        // the notifier.
        BookOpener.importFile(new File(downloadresult.path), listener.adapter.fragment.getActivity(), null, null);
    }

    public final void onFailed(DownloadResult downloadresult)
    {
        notifier.updateProgress(downloadresult);
    }
}
