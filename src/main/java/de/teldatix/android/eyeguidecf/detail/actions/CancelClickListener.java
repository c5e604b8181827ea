/*
 * Closes the dialog when its cancel button is pressed and does nothing else; the fragment uses it
 * for the material group list.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ExhibitorDetailFragment detailFragment;
	

	public CancelClickListener(ExhibitorDetailFragment exhibitorDetailFragment) {
		super();
		this.detailFragment = exhibitorDetailFragment;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
	
}
