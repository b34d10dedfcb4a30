/*
 * Install screen for a book file whose path comes from the launching intent's data. onCreate gets
 * a BookInstaller with an InstallListener and an InstallResultListener. It then either starts
 * decryption behind a progress dialog or replays an earlier load, depending on the installer's
 * state. A tap on the action button starts the import, and showState turns a numeric state into a
 * status message and button action. onDestroy resets the installer except across a configuration
 * change.
 */
package com.valrovo.reader.gui.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrovo.reader.FileBrowserActivity;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.TextHelper;
import com.valrovo.reader.gui.update.ActivityTheme;

public class installActivity extends SherlockActivity implements View.OnClickListener {
    private String filePath;
    ImageView coverImage;
    TextView titleText;
    TextView subtitleText;
    ProgressBar progressBar;
    private TextView statusText;
    private Button actionButton;
    private Button cancelButton;
    BookInstaller installer;
    ProgressDialog progressDialog;
    TextView messageText;
    private LinearLayout statusLayout;

    /**
     * States 0 and 1 show a message and keep the action button disabled. States 2 and 3 show a
     * message and turn the button into an open-book action for bookId. Any other state only
     * reveals the status views.
     */
    final void showState(int state, long bookId) {
        this.statusText.setVisibility(View.VISIBLE);
        this.statusLayout.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                this.statusText.setText(R.string.msg166);
                this.actionButton.setEnabled(false);
                return;
            case 1:
                this.statusText.setText(R.string.msg167);
                this.actionButton.setEnabled(false);
                return;
            case 2:
                this.statusText.setText(R.string.msg168);
                setRetryAction(bookId);
                return;
            case 3:
                this.statusText.setText(R.string.msg169);
                setRetryAction(bookId);
                return;
            default:
                return;
        }
    }

    /**
     * Callers without a book id come through here with -1, so states 2 and 3 reached this way
     * attach an open-book listener carrying -1.
     */
    static void updateState(installActivity activity, int state) {
        activity.showState(state, -1L);
    }

    /**
     * This replaces the activity as the button's click listener, so later taps no longer reach
     * onClick's import branch.
     */
    private void setRetryAction(long bookId) {
        this.actionButton.setText(R.string.msg058);
        this.actionButton.setOnClickListener(new OpenBookClickListener(this, bookId));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 123 is handled.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Received path from file browser:" + data.getStringExtra(FileBrowserActivity.returnDirectoryParameter), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Received NO result from file browser", Toast.LENGTH_LONG).show();
            }
        }
        // Every result, handled or not, is passed on to super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // findViewById(R.id.button1) is the actionButton. Disabling it before startImport
                // keeps a second tap from starting another import.
                this.progressBar.setIndeterminate(true);
                this.statusLayout.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.VISIBLE);
                findViewById(R.id.button1).setEnabled(false);
                this.installer.startImport();
                return;
            case R.id.button2:
                // Finishing leads to onDestroy, which resets the installer because this is not a
                // configuration change.
                finish();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        ActivityTheme.apply(this);
        // The theme is set before super.onCreate and setContentView, so the layout is inflated
        // with the Sherlock light theme.
        setTheme(R.style.Theme_Sherlock_Light);
        // The indeterminate progress feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        getSupportActionBar().setTitle(TextHelper.translate("", getApplicationContext()));
        setSupportProgressBarIndeterminateVisibility(false);
        // The launching intent must carry a data URI, since a null getData() here throws
        // NullPointerException.
        this.filePath = getIntent().getData().getPath();
        this.actionButton = (Button) findViewById(R.id.button1);
        this.cancelButton = (Button) findViewById(R.id.button2);
        this.coverImage = (ImageView) findViewById(R.id.imageView1);
        this.titleText = (TextView) findViewById(R.id.textView1);
        this.subtitleText = (TextView) findViewById(R.id.textView2);
        this.statusText = (TextView) findViewById(R.id.textView3);
        this.statusLayout = (LinearLayout) findViewById(R.id.linearLayout2);
        this.messageText = (TextView) findViewById(R.id.textView4);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        this.progressBar.setIndeterminate(true);
        this.actionButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        // Book details, progress and status stay hidden until a load or import reveals them.
        this.coverImage.setVisibility(View.GONE);
        this.titleText.setVisibility(View.GONE);
        this.subtitleText.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.statusText.setVisibility(View.GONE);
        this.statusLayout.setVisibility(View.GONE);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.msg125));
        this.progressDialog.setCancelable(true);
        InstallCallback listener = new InstallListener(this);
        // Both listeners exist before the state switch below, because states 2 and 3 call the
        // InstallCallback at once.
        this.installer = BookInstaller.getInstance(listener, this.filePath, this, new InstallResultListener(this));
        // State 0 starts the decryption and shows the dialog, while state 1 only shows the dialog.
        // States 2 and 3 replay the loaded file to the listener, and state 3 also reveals the
        // progress bar.
        int state = this.installer.getState();
        if (state == 0) {
            this.installer.startDecrypt();
            this.progressDialog.show();
        } else if (state == 1) {
            this.progressDialog.show();
        } else if (state == 2) {
            listener.onLoaded(this.installer.book, this.installer.data);
        } else if (state == 3) {
            listener.onLoaded(this.installer.book, this.installer.data);
            this.statusLayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void onDestroy() {
        // The dialog is dismissed before the window goes, or Android reports a leaked window. The
        // reset is skipped on a configuration change, so the recreated screen continues.
        this.progressDialog.cancel();
        if (!isChangingConfigurations())
            this.installer.resetState();
        super.onDestroy();
    }
}
