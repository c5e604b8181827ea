/*
 * Builds a plain AlertDialog with a message, a title and two buttons. The overload taking resource
 * ids resolves each id to text with the context, then calls the String overload.
 */
package de.teldatix.android.eyeguidecf.activities.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a dialog with a message, a title and a yes and a no button.
 */
public final class DialogFactory {

	private DialogFactory() {
	}

	public static Dialog create(final Context context, final int message, final int title, final int yesText, final int noText,
			final DialogInterface.OnClickListener yes, final DialogInterface.OnClickListener no) {
		return create(context, context.getString(message), context.getString(title), context.getString(yesText),
				context.getString(noText), yes, no);
	}

	public static Dialog create(final Context context, final String message, final String title, final String yesText, final String noText,
			final DialogInterface.OnClickListener yes, final DialogInterface.OnClickListener no) {
		// The listeners go to the buttons unchanged. The builder treats a null listener as a
		// button that only closes the dialog.
		return new AlertDialog.Builder(context).setMessage(message).setTitle(title)
				.setPositiveButton(yesText, yes).setNegativeButton(noText, no).create();
	}
}
