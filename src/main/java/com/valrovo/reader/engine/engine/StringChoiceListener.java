/*
 * Filters the activity's books by the name at the chosen dialog item's index, passing -1 as the
 * int argument.
 */
package com.valrovo.reader.engine.engine;

import android.content.DialogInterface;

final class StringChoiceListener implements DialogInterface.OnClickListener {
    final SearchActivityAllBook activity;
    private final String[] names;

    StringChoiceListener(SearchActivityAllBook searchActivity, String[] strArr) {
        activity = searchActivity;
        names = strArr;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.filter(names[id], -1);
    }
}
