/*
 * Opens the purchase screen for one catalogue entry when its buy link is tapped, passing the entry
 * as the "item" extra.
 */
package com.valrovo.reader.gui.view;

import android.content.Intent;
import android.view.View;

import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.user.view.BuyActivity;

final class BuyClickListener implements View.OnClickListener {
    final PackageListAdapter adapter;
    private final BookDetails item;

    BuyClickListener(PackageListAdapter owner, BookDetails item) {
        adapter = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        final Intent infoIntent = new Intent(adapter.activity.getApplicationContext(),
                BuyActivity.class);

        infoIntent.putExtra("item", item);
        // The owning activity gets request code 120 back in its onActivityResult when the purchase
        // screen finishes.
        adapter.activity.startActivityForResult(infoIntent, 120);
    }
}
