/*
 * Skip action of the update prompt. It dismisses the prompt and continues start-up without
 * installing the offered updates.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.content.DialogInterface;

class UpdateSkipListener implements
		android.content.DialogInterface.OnClickListener {

	final StartActivity owner;
	final StartActivity activity;

	UpdateSkipListener(final StartActivity owner, final StartActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dlg, final int whichButton) {
		dlg.dismiss();
		activity.continueStartup();

	}

}
