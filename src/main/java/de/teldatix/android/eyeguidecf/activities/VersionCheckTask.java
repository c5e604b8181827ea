/*
 * Background task that asks a server for the latest app version code and compares it with the
 * installed version code. A newer version opens dialog 21. Any other outcome goes on to the
 * content feed check.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.util.HttpDownloader;

import java.net.URI;

final class VersionCheckTask extends AsyncTask {

	final StartActivity activity;
	private final StartActivity activityRef;

	public VersionCheckTask(StartActivity activity, StartActivity activityRef) {
		super();
		this.activity = activity;
		this.activityRef = activityRef;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The result encodes three outcomes: null for a non-200 response, a Boolean telling
		// whether a newer version exists, or the caught Exception.
		Object retVal = null;
		StringBuffer sb = new StringBuffer();
		try {
			final PackageInfo pi = activityRef.getPackageManager()
					.getPackageInfo(
							activityRef.getApplicationContext()
									.getPackageName(), 0);
			final int curVer = pi.versionCode;
			// $(APP_NAME) and $(VER) are replaced with the full app name and the installed version
			// code.
			String check = "http://updates.example/eccpack/getAndroidAppVersion.php?name=$(APP_NAME)&appversion=$(VER)"
					.replace("$(APP_NAME)",
							EyeGuideCFApp.getInstance().appNameFull).replace(
							"$(VER)", Integer.toString(curVer));

			int res = HttpDownloader.download(URI.create(check), sb, "UTF-8",
					"YOUR_USERNAME", "YOUR_PASSWORD");
			if (res == 200) {
				// Example: a body of "42\n" with an installed version of 40 gives true. A body
				// that is not a number throws, and the exception is returned.
				int newVer = Integer.parseInt(sb.toString().replace("\n", ""));
				retVal = Boolean.valueOf(newVer > curVer);
			}

		} catch (final Exception e) {
			retVal = e;
		}
		return retVal;
	}

	@Override
	protected void onPostExecute(final Object result) {
		// Null, false and exception results all lead to startCheck; only an exception is logged
		// first.
		if (result == null) {
			EyeGuideCFApp.getInstance().getContentUpdater().startCheck(activityRef);
		} else if ((result instanceof Boolean) && ((Boolean) result)) {
			activity.showDialog(21);
		} else {
			if (result instanceof Exception)
				Logger.logExceptionFrom(VersionCheckTask.class,
						(Exception) result);
			EyeGuideCFApp.getInstance().getContentUpdater().startCheck(activityRef);
		}
	}
}
