package com.valrovo.reader.gui.update;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Applies the theme that the manifest gives the activity, or the application's theme when the
 * activity has none of its own.
 */
public final class ActivityTheme {

	public static void apply(Activity activity) {
		try {
			int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
			if (theme != 0)
				activity.setTheme(theme);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
