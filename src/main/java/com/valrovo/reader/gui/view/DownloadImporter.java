/*
 * Receives the events of one book download started from a cover tap. Every event is passed to the
 * shared notifier, and on completion the file at the result's path is imported through BookOpener
 * in the dashboard's activity.
 */
package com.valrovo.reader.gui.view;

import com.valrovo.reader.gui.update.BookOpener;

import java.io.File;

import common.app.util.download.DownloadResult;

final class DownloadImporter
    implements common.app.util.download.DownloadCallback
{
    final BookCoverClickListener listener;
    private final DownloadNotifier notifier;

    DownloadImporter(BookCoverClickListener d, DownloadNotifier downloadnotifier)
    {
        super();
        listener = d;
        notifier = downloadnotifier;
       
    }

    public final void onStarted(DownloadResult downloadresult)
    {
        notifier.update(downloadresult);
    }

    public final void onFinished(DownloadResult downloadresult)
    {
        notifier.update(downloadresult);
        // The import starts only after the notifier has been given the finished result.
        BookOpener.importFile(new File(downloadresult.filePath), listener.adapter.fragment.getActivity(), null, null);
    }

    public final void onStopped(DownloadResult downloadresult)
    {
        notifier.update(downloadresult);
    }
}
