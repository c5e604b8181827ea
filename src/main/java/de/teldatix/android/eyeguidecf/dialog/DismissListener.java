/*
 * Click handler that closes whichever dialog it is attached to.
 */
package de.teldatix.android.eyeguidecf.dialog;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
