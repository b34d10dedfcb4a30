/*
 * Fetches the latest app version number and compares it with the installed versionCode. It posts a
 * VersionResultDialog to the UpdateChecker's handler on success. On failure it posts a toast
 * unless the check is silent.
 */
package com.valrovo.reader.gui.update;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class VersionFetchThread extends Thread {
	final UpdateChecker parent;

	VersionFetchThread(UpdateChecker parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		int remoteVersion;
		int thisVersion;
		try {
			Context ctx = this.parent.activity;

			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
					0);
			// versionCode is the installed build's integer version.
			thisVersion = pInfo.versionCode;

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet("http://www.reader-app.example/broadcast/version.php");
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			String data = "";
			if (entity != null) {
				long contentLen = entity.getContentLength();
				if (contentLen != -1) {
					data = EntityUtils.toString(entity);
				} else {
					data = EntityUtils.toString(entity);
				}
			}
			// parseInt does not trim, so the body must be only the integer; a trailing newline or
			// empty body throws and takes the error path.
			remoteVersion = Integer.parseInt(data);
		} catch (Exception e) {
			e.printStackTrace();
			if (!this.parent.silent) {
				this.parent.handler.post(new VersionFetchErrorToast(this));
			}
			// Returning here keeps the result dialog from being posted after a failure.
			return;
		}
		this.parent.handler.post(new VersionResultDialog(this, thisVersion, remoteVersion));
	}
}
