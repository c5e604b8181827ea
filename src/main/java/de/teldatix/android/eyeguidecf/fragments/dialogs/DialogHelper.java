/*
 * Shows a one-button notice titled with the app name; getInstance returns a fresh fragment on each
 * call and keeps no state.
 */
package de.teldatix.android.eyeguidecf.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.teldatix.android.eyeguidecf.eular2015.R;

/**
 * Tells the user that the app switches to the press content with the next update.
 */
public class DialogHelper extends DialogFragment {

	public static DialogHelper getInstance() {
		return new DialogHelper();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The OK button has no listener, so pressing it only dismisses the dialog.
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name).setMessage(R.string.press_switch_text)
				.setPositiveButton(R.string.ok_text, null).create();
	}
}
