/*
 * Click listener for the second choice of the newer-app-version dialog. It dismisses the dialog,
 * then starts the content feed check when the network is available, or goes straight on with
 * start-up when it is not.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.content.DialogInterface;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;

class UpdateCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final StartActivity activity;
	final StartActivity owner;

	UpdateCancelListener(final StartActivity owner, final StartActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dlg, final int whichButton) {
		dlg.dismiss();

		if (EyeGuideCFApp.getInstance().isNetworkAvailable()) {
			EyeGuideCFApp.getInstance().getContentUpdater().startCheck(activity);
		} else
			owner.continueStartup();

	}
}
