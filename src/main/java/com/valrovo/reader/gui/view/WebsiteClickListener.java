/*
 * Opens the web address shown in the clicked view in a browser, started through the dashboard
 * fragment that owns this listener.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * The dashboard's web address: opens it in the browser.
 */
final class WebsiteClickListener implements View.OnClickListener
{
    final DashboardFragment fragment;

    WebsiteClickListener(DashboardFragment dashboardfragment)
    {
        fragment = dashboardfragment;
    }

    public final void onClick(View view)
    {
        // The clicked view must be a TextView; its text is lower-cased and given an http scheme
        // before it is parsed.
        Uri uri = Uri.parse("http://" + ((TextView) view).getText().toString().toLowerCase());
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
