/*
 * Dismisses the dialog on a cancel press and does nothing else; the fragment uses it for the
 * save-settings dialog's cancel button.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.DialogInterface;

class CancelSettingsListener implements DialogInterface.OnClickListener {
	final ExhibitorDetailFragment detailFragment;
	
	CancelSettingsListener(ExhibitorDetailFragment detailFragment) {
		super();
		this.detailFragment = detailFragment;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
	
}
