/*
 * Handles the OK button of the share-reminder dialog: it dismisses the dialog, then starts an
 * ExhibitorSaveSettingsTask that later reads the fragment, context and checkbox kept here.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * OK button of the share-reminder dialog. It holds the checkbox so the background task can read
 * its state after the dialog is gone.
 */
class ExhibitorSaveSettingsClickListener implements DialogInterface.OnClickListener {
	
	final ExhibitorDetailFragment fragment;
	final Context context;
	final CheckBox checkBox;

	public ExhibitorSaveSettingsClickListener(ExhibitorDetailFragment fragment, Context context, CheckBox checkBox) {
		super();
		this.fragment = fragment;
		this.context = context;
		this.checkBox = checkBox;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		// The task receives this listener rather than copies of its fields, so it reads the
		// checkbox state only when it runs.
		new ExhibitorSaveSettingsTask(this).execute();
	}
	
}
