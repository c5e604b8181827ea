/*
 * Builds a non-cancelable dialog with the given message, an empty title and localized yes and no
 * button texts read from the application instance. The caller's two listeners are wired to those
 * buttons.
 */
package de.teldatix.android.eyeguidecf.activities.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;

public final class YesNoDialogFactory {

	public static Dialog create(final Context context, final String message, final DialogInterface.OnClickListener yes, final DialogInterface.OnClickListener no) {

		final Dialog dlg = DialogFactory.create(context, message, "", EyeGuideCFApp.getInstance().getString(R.string.yes_text), EyeGuideCFApp.getInstance().getString(R.string.no_text), yes, no);
		dlg.setCancelable(false);

		return dlg;
	}
}
