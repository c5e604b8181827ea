/*
 * Dialog button handler that builds a view intent for an app-store search URI naming one package,
 * and starts it from the activity given at construction.
 */
package de.teldatix.android.eyeguidecf.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;

final class MarketLinkListener implements DialogInterface.OnClickListener {

	final Activity activity;

	MarketLinkListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		Uri uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// A device with no app registered for market URIs throws ActivityNotFoundException; it is
		// logged, and a not-supported message is shown instead.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.logExceptionFrom(getClass(), e);
			Toast.makeText(this.activity, this.activity.getString(R.string.not_supported_fature_text),
					  1000).show();
		}
	}
}
