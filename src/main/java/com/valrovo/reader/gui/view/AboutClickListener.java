package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The about page's link: opens the web site in the browser.
 */
final class AboutClickListener implements View.OnClickListener
{
    final AboutActivity activity;

    AboutClickListener(AboutActivity aboutactivity)
    {
        activity = aboutactivity;
    }

    public final void onClick(View view)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.bookcenter.example")));
    }
}
