/*
 * Dialog button handler that dismisses the dialog, opens the store page through one activity, then
 * finishes a second activity, which may be the same one.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.content.DialogInterface;

class StartClickListener implements DialogInterface.OnClickListener
{

	final StartActivity activity;
	final StartActivity finishTarget;
	
	StartClickListener(final StartActivity activity, StartActivity finishTarget)
	{
		this.activity = activity;
		this.finishTarget = finishTarget;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();

		activity.openPlayStore();
		
		finishTarget.finish();
	}

	
}
