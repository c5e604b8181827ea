/*
 * Finishes the product-tag dialog activity when its dialog is dismissed while its result code is
 * still RESULT_CANCELED. Any other result code leaves the activity running.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.app.Activity;
import android.content.DialogInterface;

import de.teldatix.android.eyeguidecf.Logger;

class ProductTagDialogDismissListener implements DialogInterface.OnDismissListener
{

	final ProductTagDialog dialog;
	
	ProductTagDialogDismissListener(final ProductTagDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (this.dialog.resultCode == Activity.RESULT_CANCELED) {
			Logger.logInfo("dialog dismissed and result canceled");

			this.dialog.finish();
		}
	}

	
}
