package com.valrovo.user.view;

import android.content.Intent;
import android.widget.Toast;

import com.valrovo.reader.ChargeActivity;
import com.valrovo.reader.R;
import com.valrovo.reader.gui.update.BookDetails;
import com.valrovo.reader.gui.update.BookOpener;
import com.valrovo.user.ResponseCallback;

import remote.json.ServerResponse;
import remote.json.ServerResponseException;

/**
 * The callback to handle server response after purchasing
 */
final class PurchaseCallback implements ResponseCallback {
	/**
	 * The activity to show status about purchase
	 */
	final BuyActivity activity;

	/**
	 * Constructs a {@link PurchaseCallback}
	 */
	PurchaseCallback(BuyActivity buyActivity) {
		this.activity = buyActivity;
	}

	/**
	 * The callback function to be called as soon as the purchase request was
	 * processed. If successful the book will be opened, else an error will be
	 * displayed to indicate the cause of the failure
	 */
	@Override
	public final void onResult(final int resultCode, final ServerResponse response) {
		// Loading is cleared first for every result, so the form is usable again even when parsing
		// fails below.
		activity.setLoading(false);
		// Code 5 updates the credit and purchase list, stores the link in the item and opens the
		// book. This activity closes only when the opener runs FinishRunnable.
		if (resultCode == 5) {
			try {
				activity.userManager.setCredit(response.getInt("credit"));
				activity.userManager.setPurchases(response.getArray("purchase"));
				activity.item.link = response.getString("link");

				Intent mIntent = new Intent();
				mIntent.putExtra("link", activity.item);

				BookDetails item = (BookDetails) mIntent.getSerializableExtra("link");

				BookOpener.openBookWithCallback(activity, item,
						new FinishRunnable(this));

			} catch (ServerResponseException e) {
				e.printStackTrace();
			}
		} else {

			try {
				int errorCode = response.getInt("error_code");
				// Error 2 refreshes the stored credit and opens ChargeActivity with request code
				// 121. BuyActivity.onActivityResult ignores 121, so the buy screen stays open.
				if (errorCode == 2) {
					Toast.makeText(activity.getApplicationContext(), R.string.msg018,
							Toast.LENGTH_LONG).show();
					activity.userManager.credit = response.getInt("credit");
					Intent mIntent = new Intent(activity.getApplicationContext(),
							ChargeActivity.class);

					activity.startActivityForResult(mIntent, 121);
				} else if (errorCode == 1) {
					Toast.makeText(activity.getApplicationContext(), R.string.msg019,
							Toast.LENGTH_LONG).show();
					activity.userManager.logout();
					Intent mIntent = new Intent(activity.getApplicationContext(),
							LoginActivity.class);
					activity.startActivityForResult(mIntent, 120);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
