/*
 * Builds the market update dialog from fixed string resources, passing the caller's yes and no
 * listeners through to the shared dialog factory.
 */
package de.teldatix.android.eyeguidecf.activities.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import de.teldatix.android.eyeguidecf.eular2015.R;

public final class MarketUpdateDialogFactory {

	public static Dialog create(final Context context, final DialogInterface.OnClickListener yes, final DialogInterface.OnClickListener no) {

		final Dialog dlg = DialogFactory.create(context, R.string.market_update_dialog_message, R.string.market_update_dialog_title, R.string.market_update_dialog_yes, R.string.market_update_dialog_no, yes, no);
		// With the dialog not cancelable, the back key does not close it, so a button press is
		// needed to end it.
		dlg.setCancelable(false);

		return dlg;
	}
}
