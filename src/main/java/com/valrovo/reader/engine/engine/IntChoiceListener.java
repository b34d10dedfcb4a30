/*
 * Takes the index of the chosen dialog item, looks up the int at that place in ids and filters the
 * activity's books by it, passing no name.
 */
package com.valrovo.reader.engine.engine;

import android.content.DialogInterface;

final class IntChoiceListener implements DialogInterface.OnClickListener {
    final SearchActivityAllBook activity;
    private final int[] ids;

    IntChoiceListener(SearchActivityAllBook searchActivity, int[] iArr) {
        activity = searchActivity;
        ids = iArr;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.filter(null, ids[id]);
    }
}
