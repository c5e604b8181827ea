/*
 * Hosts the tagging dialog and turns its result into either a product lookup or a returned URI.
 * onStart creates the dialog, and the result arrives in onActivityResult. When the result URI has
 * a non-empty first path segment, that segment goes to a ProductTagSearchTask; otherwise the URI
 * goes straight back to the caller through returnResult.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.dialog.TaggingDialogs;
import de.teldatix.android.eyeguidecf.dialog.TaggingResult;
import de.teldatix.android.eyeguidecf.eular2015.R;

public class ProductTagDialog extends BaseActivity {

	Uri resultUri = null;
	private AlertDialog taggingDialog = null;
	/**
	 * Holds the last result code from onActivityResult; 9999 only marks that no result has come in
	 * yet.
	 */
	int resultCode = 9999;

	private ProductTagSearchTask createLookupTask(String barcode) {
		return new ProductTagSearchTask(this, barcode);
	}

	/**
	 * The caller receives the URI string under the "uri" extra with RESULT_OK. If the string is
	 * empty, nothing is set and the activity stays open.
	 */
	void returnResult(Uri resultUri) {
		String uriRes = resultUri.toString();
		if (!TextUtils.isEmpty(uriRes)) {
			Intent intent = new Intent();
			intent.putExtra("uri", uriRes);
			this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The content is only an empty layout that fills the screen, because all the interaction
		// happens in the dialog.
		LinearLayout continer = new LinearLayout(this);
		LinearLayout.LayoutParams contLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		continer.setLayoutParams(contLayout);
		setContentView(continer);

	}

	@Override
	protected boolean isFullScreenAllowed() {
		return false;
	}

	@Override
	protected boolean isRotationLocked() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logInfo("ProductTagDialog resultCode " + resultCode);
		this.resultCode = resultCode;

		TaggingResult tagResult = TaggingDialogs.parseResult(requestCode,
				resultCode, data);
		if (tagResult != null) {
			String res = tagResult.getUrl();
			if (!TextUtils.isEmpty(res)) {
				resultUri = Uri.parse(res);
				// Example: for a URI whose path is "/123", the first segment "123" becomes the
				// barcode and a lookup starts. A URI with no path is returned as it is.
				if (resultUri.getPathSegments() != null
						&& !resultUri.getPathSegments().isEmpty()) {
					String barcode = resultUri.getPathSegments().get(0);
					if (!TextUtils.isEmpty(barcode)) {
						ProductTagSearchTask lookup = createLookupTask(barcode);
						lookup.execute();
					} else {
						resultUri = Uri.parse(res);
						returnResult(resultUri);
					}
				} else {
					resultUri = Uri.parse(res);
					returnResult(resultUri);
				}

			}
		}

		// A cancel closes the activity only while no tagging dialog exists.
		if (resultCode == Activity.RESULT_CANCELED && taggingDialog == null) {
			Logger.logInfo("closing");
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new dialog is created on every start, and its dismiss listener is tied to this
		// activity.
		taggingDialog = TaggingDialogs.create(this,
				getString(R.string.tagging_default_text),
				getString(R.string.tagging_default_message),
				getString(R.string.yes_text), getString(R.string.no_text));
		if (taggingDialog != null)
			taggingDialog.setOnDismissListener(new ProductTagDialogDismissListener(this));

	}

}
