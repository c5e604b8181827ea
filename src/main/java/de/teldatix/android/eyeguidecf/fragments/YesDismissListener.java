/*
 * Dialog button listener that closes the dialog and does nothing else, whichever button index is
 * passed.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.DialogInterface;

class YesDismissListener implements DialogInterface.OnClickListener {
	final WordSearchFragment fragment;

	YesDismissListener(final WordSearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();

	}
}
