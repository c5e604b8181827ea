/*
 * Handles the location dialog's negative button by dismissing the dialog interface it is called
 * for, which triggers the dialog's onStop cleanup.
 */
package de.teldatix.android.eyeguidecf.views;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final LocationSelectionDialog dialog;

    CancelClickListener(LocationSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
