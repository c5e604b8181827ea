/*
 * Dialog button handler whose single action is closing the dialog; it ignores the button index it
 * receives.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.DialogInterface;

class OkDismissListener implements DialogInterface.OnClickListener {
	final WordSearchFragment fragment;

	OkDismissListener(final WordSearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();

	}

}
