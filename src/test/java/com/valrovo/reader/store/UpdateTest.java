/*
 * Checks the app-update and offline-catalogue checks against the store server, reading each
 * outcome from the dialog or toast they show. Each check runs its request off the main thread, so
 * dialogText and Net.nextToast poll the main looper until the result appears. ShadowDialog.reset
 * between checks makes the next wait see only the newer dialog. The error test stops the server
 * and always restarts it, so later tests still find a running one.
 */
package com.valrovo.reader.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.gui.update.UpdateChecker;
import com.valrovo.reader.gui.update.OfflineCatalogue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	Activity activity;

	@Before
	public void setUp() throws Exception {
		Net.start();
		activity = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * Waits until a dialog is showing, then returns the text of its message view.
	 */
	String dialogText() throws Exception {
		Net.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void appUpdateOfferedOnlyWhenNewer() throws Exception {
		// The positive button must lead to an install intent with the package-archive type, which
		// may arrive only after the download.
		new UpdateChecker(activity, false).checkForUpdate();
		assertEquals(activity.getString(R.string.download_update), dialogText());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Net.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Without this reset, dialogText would return at once with the previous dialog still
		// showing.
		ShadowDialog.reset();
		// After the installed versionCode is raised to 2, the same check reports dont_need_update.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		new UpdateChecker(activity, false).checkForUpdate();
		assertEquals(activity.getString(R.string.dont_need_update), dialogText());
	}

	@Test
	public void catalogueUpdateFillsOfflineTablesOnlyWhenNewer() throws Exception {
		new OfflineCatalogue(activity);
		assertEquals(activity.getString(R.string.msg136), dialogText());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The check is done once the stored baseurlversion changes from its default "0" to "2".
		Net.until(() -> "2".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("baseurlversion", "0")));
		// The offline table must then hold the three catalogue books, ordered by order_.
		Cursor c = BookDatabase.getInstance(activity).getReadableDatabase().rawQuery("SELECT title FROM offline_list_books ORDER BY order_", null);
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals("The Quiet Garden", c.getString(0));
		c.close();
		ShadowDialog.reset();
		// With version "2" now stored, a second check gives msg155 instead of offering the
		// download again.
		new OfflineCatalogue(activity);
		assertEquals(activity.getString(R.string.msg155), dialogText());
	}

	@Test
	public void networkErrorGivesItsMessageUnlessSilent() throws Exception {
		// With the server stopped, every request in this test meets a connection error.
		com.valrovo.stub.StoreServer.stop();
		try {
			// The checker created with true shows nothing, which is why only two toasts are
			// counted at the end.
			new UpdateChecker(activity, true).checkForUpdate();
			new UpdateChecker(activity, false).checkForUpdate();
			assertEquals(activity.getString(R.string.msg078), Net.nextToast());
			new OfflineCatalogue(activity);
			assertEquals(activity.getString(R.string.msg156), Net.nextToast());
			assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());
		} finally {
			// StoreServer.stop clears the instance, so this start creates a fresh server whose
			// in-memory accounts are empty.
			Net.start();
		}
	}
}
