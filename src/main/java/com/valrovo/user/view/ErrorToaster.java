package com.valrovo.user.view;

import android.content.Context;
import android.widget.Toast;

import com.valrovo.reader.R;

/**
 * Shows error in a Toast view
 */
public final class ErrorToaster {
	/**
	 * Shows the error with given resultCode in the Toast view
	 * 
	 * @param resultCode
	 *        the result code selecting the message to show
	 * @param applicationContext
	 *        the context in which the error is shown
	 */
	public static void showError(int resultCode, Context applicationContext) {
		// Only codes 0, 6 and 4 show a message, and any other code shows nothing. Callers handle 5
		// (success) and their special codes before calling this.
		if (resultCode == 0)
			Toast.makeText(applicationContext, R.string.msg034, Toast.LENGTH_SHORT).show();
		else if (resultCode == 6)
			Toast.makeText(applicationContext, R.string.msg035, Toast.LENGTH_SHORT).show();
		else if (resultCode == 4)
			Toast.makeText(applicationContext, R.string.msg036, Toast.LENGTH_SHORT).show();
	}
}
