/*
 * Starts AboutActivity from the dashboard fragment with isHelp set to true, the same extra the
 * main screen's help menu item sends.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;

/**
 * The dashboard's help picture: opens the help page.
 */
final class HelpClickListener implements View.OnClickListener
{
    final DashboardFragment fragment;

    HelpClickListener(DashboardFragment dashboardfragment)
    {
        fragment = dashboardfragment;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(fragment.getActivity(), AboutActivity.class);
        intent.putExtra("isHelp", true);
        fragment.startActivity(intent);
    }
}
