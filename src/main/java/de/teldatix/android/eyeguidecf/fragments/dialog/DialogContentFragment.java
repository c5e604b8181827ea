/*
 * Builds a dialog with a vertical form of a user field and a password field, and starts a
 * FavoriteSyncTask with both values when the positive button is pressed. The click listener
 * captures the two fields, so their text is read only at click time; the negative button only
 * dismisses.
 */
package de.teldatix.android.eyeguidecf.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.sync.FavoriteSyncTask;

/**
 * The favourites sync (favorites_sync host): asks for the user's name and password, then
 * exchanges the favourites and notes with the sync server.
 */
public class DialogContentFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout form = new LinearLayout(getActivity());
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText user = new EditText(getActivity());
		user.setHint(R.string.sync_user_text);
		user.setInputType(InputType.TYPE_CLASS_TEXT);
		final EditText password = new EditText(getActivity());
		password.setHint(R.string.sync_password_text);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		form.addView(user);
		form.addView(password);
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.sync_title_text).setView(form)
				.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The typed text is passed on as read, with no check for empty input, and
						// the fragment's activity is the task's context.
						new FavoriteSyncTask(getActivity(), user.getText().toString(), password.getText().toString()).execute();
					}
				}).setNegativeButton(R.string.cancel_text, null).create();
	}
}
