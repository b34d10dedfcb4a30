/*
 * Reacts to the end of an install run: a failure re-enables the button, returns the screen to
 * state 0 and hides the progress bar, while success shows state 2 for the new book id.
 */
package com.valrovo.reader.gui.view;

import android.view.View;

import com.valrovo.reader.R;

final class InstallResultListener
  implements InstallProgressListener
{
  final installActivity activity;

  InstallResultListener(installActivity activity)
  {
    this.activity = activity;
  }

  public final void onInstallFailed()
  {
    this.activity.findViewById(R.id.button1).setEnabled(true);
    installActivity.updateState(this.activity, 0);
    this.activity.progressBar.setVisibility(View.GONE);
  }

  public final void onInstalled(long bookId)
  {
    // A finished install also re-enables the button and hides the bar.
    this.activity.showState(2, bookId);
    this.activity.progressBar.setVisibility(View.GONE);
    this.activity.findViewById(R.id.button1).setEnabled(true);
  }
}
