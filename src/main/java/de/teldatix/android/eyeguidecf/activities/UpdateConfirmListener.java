/*
 * Confirm action of the update prompt. It dismisses the prompt, opens the progress dialog and
 * starts updating the given packs.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.content.DialogInterface;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;

import java.util.List;

class UpdateConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final StartActivity owner;
	final StartActivity activity;
	final List updates;

	UpdateConfirmListener(final StartActivity owner,
			final StartActivity activity, final List updates) {
		this.owner = owner;
		this.activity = activity;
		this.updates = updates;
	}

	@Override
	public void onClick(final DialogInterface dlg, final int whichButton) {
		dlg.dismiss();
		// The progress dialog is shown before startUpdate, so that updateDialog exists when onStep
		// starts reporting.
		activity.showDialog(22);
		EyeGuideCFApp.getInstance().getContentUpdater().startUpdate(activity,
				updates);

	}

}
