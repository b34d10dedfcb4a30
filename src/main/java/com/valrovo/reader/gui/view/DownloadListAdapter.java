/*
 * Binds each DownloadItem row of the download screen: title, optional description, progress,
 * status text and one action button. The button's role comes from the item's status and from
 * whether activity.installedBooks holds a book with a matching number. For status 4 it installs,
 * opens the reader, or starts the install by itself once after a callback set completed. For
 * status 5 with no match it retries. The remove and pause icons share one ItemActionClickListener.
 */
package com.valrovo.reader.gui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.gui.update.BookOpener;

import java.io.File;
import java.util.Iterator;

import shared.graphics.icon.IconLoader;
import common.util.text.StringUtil;
import com.valrovo.reader.gui.update.FontApplier;

final class DownloadListAdapter extends ArrayAdapter {
    /**
     * These view fields are reassigned on every getView call, so between calls they point at the
     * last bound row.
     */
    private TextView titleView;
    private LinearLayout actionLayout;
    Button actionButton;
    private TextView detailView;
    private TextView statusView;
    private ProgressBar progressBar;
    private ImageView removeIcon;
    private ImageView pauseIcon;
    final DownloadManagerActivity activity;

    public DownloadListAdapter(DownloadManagerActivity activity, Context context) {
        super(context, 0);
        this.activity = activity;
    }

    /**
     * The button is disabled with an in-progress label first, so a second tap cannot start a
     * second import. Of the two runnables, one refreshes the whole list and the other only
     * relabels this button. The button becomes enabled again only when a rebind reaches a
     * setEnabled(true) branch.
     */
    final void startInstall(Button button, DownloadItem downloadItem) {
        button.setText("در حال نصب ");
        button.setEnabled(false);
        BookOpener.importFile(new File(downloadItem.filePath), getContext(), new NotifyDataSetChangedRunnable(this), new ButtonTextRunnable(this, button));
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        DownloadItem item = (DownloadItem) getItem(position);
        if (convertView == null) {
            // Rows are recycled, so any view state a branch below leaves unset keeps what the
            // previous item put there.
            convertView = LinearLayout.inflate(getContext(), R.layout.listitem_downloadmanager, null);
        }
        this.titleView = (TextView) convertView.findViewById(R.id.textView1);
        this.actionLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
        this.actionButton = (Button) convertView.findViewById(R.id.button1);
        this.detailView = (TextView) convertView.findViewById(R.id.textView2);
        this.statusView = (TextView) convertView.findViewById(R.id.textView3);
        FontApplier.applyFont(this.titleView, "BYekan.ttf", getContext());
        FontApplier.applyFont(this.detailView, "BYekan.ttf", getContext());
        this.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
        this.removeIcon = (ImageView) convertView.findViewById(R.id.imageView1);
        this.pauseIcon = (ImageView) convertView.findViewById(R.id.imageView2);
        IconLoader.load(R.drawable.media_remove, getContext(), this.removeIcon);
        IconLoader.load(R.drawable.media_pause, getContext(), this.pauseIcon);
        // id of the installed book for this download, or -1 if not installed
        long installedBookId = -1;
        // A null installedBooks leaves installedBookId at -1, so the row counts as not installed.
        // The first book whose bookNumber equals remoteId wins. For example, remoteId 42 matching
        // the entry with bookId 7 makes the button open book 7.
        if (this.activity.installedBooks != null) {
            Iterator it = java.util.Arrays.asList(this.activity.installedBooks).iterator();
            while (it.hasNext()) {
                BookEntry book = (BookEntry) it.next();
                if (book.bookNumber == item.remoteId) {
                    installedBookId = book.bookId;
                    break;
                }
            }
        }
        // Statuses 1 to 3 show the status views and hide the action button, and 4 and 5 do the
        // reverse. Any other status changes no visibility.
        switch (item.status) {
            case 1:
                this.actionButton.setVisibility(View.GONE);
                this.statusView.setVisibility(View.VISIBLE);
                this.actionLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.actionButton.setVisibility(View.GONE);
                this.statusView.setVisibility(View.VISIBLE);
                this.actionLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.actionButton.setVisibility(View.GONE);
                this.statusView.setVisibility(View.VISIBLE);
                this.actionLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                this.actionButton.setVisibility(View.VISIBLE);
                this.statusView.setVisibility(View.GONE);
                this.actionLayout.setVisibility(View.GONE);
                break;
            case 5:
                this.actionButton.setVisibility(View.VISIBLE);
                this.statusView.setVisibility(View.GONE);
                this.actionLayout.setVisibility(View.GONE);
                break;
        }
        // With no matching book, a completed flag triggers one automatic install, and otherwise an
        // install button is shown. With a match, the button opens that book.
        if (item.status == 4) {
            if (installedBookId < 0) {
                if (item.completed) {
                    // installs once; a later bind offers Install again
                    item.completed = false;
                    startInstall(this.actionButton, item);
                } else {
                    this.actionButton.setEnabled(true);
                    this.actionButton.setText("نصب");
                    this.actionButton.setOnClickListener(new InstallButtonListener(this, item));
                }
            } else {
                this.actionButton.setEnabled(true);
                this.actionButton.setText("مطالعه");
                this.actionButton.setOnClickListener(new ReadBookClickListener(this, installedBookId));
            }
        }
        // Restarts the same download id through RetryClickListener. Status 5 with a matching book
        // sets no text or listener here.
        if (installedBookId < 0 && item.status == 5) {
            this.actionButton.setEnabled(true);
            this.actionButton.setText("تلاش مجدد");
            this.actionButton.setOnClickListener(new RetryClickListener(this, item.id, item));
        }
        // For example, total 2000 and downloaded 500 fill a quarter of the bar. Status 1 switches
        // the bar to indeterminate instead.
        this.progressBar.setMax(item.total);
        this.progressBar.setProgress(item.downloaded);
        if (item.status == 1) {
            this.statusView.setText("در حال آماده‌سازی");
            this.progressBar.setIndeterminate(true);
        } else {
            this.statusView.setText(String.format("%s / %s", StringUtil.formatSize(item.total), StringUtil.formatSize(item.downloaded)));
            this.progressBar.setIndeterminate(false);
        }
        // This is the same status test ItemActionClickListener uses to choose pause over start, so
        // the icon matches what a tap does.
        if (item.status == 2 || item.status == 1) {
            this.pauseIcon.setImageResource(R.drawable.media_pause);
        } else {
            this.pauseIcon.setImageResource(R.drawable.media_play);
        }
        ItemActionClickListener onClickListener = new ItemActionClickListener(this, item);
        this.removeIcon.setOnClickListener(onClickListener);
        this.pauseIcon.setOnClickListener(onClickListener);
        this.titleView.setText(item.title);
        if (TextUtils.isEmpty(item.description)) {
            this.detailView.setVisibility(View.GONE);
        } else {
            this.detailView.setVisibility(View.VISIBLE);
            this.detailView.setText(item.description);
        }
        return convertView;
    }
}
