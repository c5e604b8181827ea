/*
 * Dialog button handler that only dismisses the dialog. The product fragment uses it as the cancel
 * button of its save-settings dialog.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ProductDetailsFragment owner;

    CancelDialogListener(ProductDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
