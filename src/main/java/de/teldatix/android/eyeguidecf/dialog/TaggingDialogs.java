/*
 * create asks the package manager whether any activity answers the scanner's SCAN intent. If one
 * does, it starts that activity for a result, and parseResult later turns the returned intent into
 * a TaggingResult. Otherwise it shows a dialog whose yes button goes to MarketLinkListener and
 * whose no button goes to DismissListener.
 */
package de.teldatix.android.eyeguidecf.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Scans a barcode with the barcode scanner app, or offers to install it when it is missing.
 */
public final class TaggingDialogs {

	/**
	 * onActivityResult hands its request code to parseResult, which compares it with this value.
	 */
	public static final int REQUEST_CODE = 0x0000c0de;

	static final String SCANNER_PACKAGE = "com.google.zxing.client.android";

	private static final String SCAN_ACTION = SCANNER_PACKAGE + ".SCAN";

	private TaggingDialogs() {
	}

	/**
	 * Starts the scanner and returns null. Without a scanner app, returns a shown dialog that
	 * offers the install.
	 */
	public static AlertDialog create(Activity activity, CharSequence title, CharSequence message, CharSequence yes,
			CharSequence no) {
		Intent intent = new Intent(SCAN_ACTION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// An empty list of default-category matches means nothing can handle the scan intent.
		if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
			return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
					.setPositiveButton(yes, new MarketLinkListener(activity))
					.setNegativeButton(no, new DismissListener()).show();
		}
		activity.startActivityForResult(intent, REQUEST_CODE);
		return null;
	}

	/** The scan's result, or null when the request code is not the scanner's. */
	public static TaggingResult parseResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_CODE) {
			return null;
		}
		if (resultCode == Activity.RESULT_OK && intent != null) {
			return new TaggingResult(intent.getStringExtra("SCAN_RESULT"));
		}
		// A cancelled scan or a null intent still yields a result, with a null URL, so callers can
		// tell it apart from another request's null.
		return new TaggingResult(null);
	}
}
