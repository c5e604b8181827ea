/*
 * Button handler for the dialog shown when no PDF viewer is available. Pressing quit only
 * dismisses the dialog.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.DialogInterface;

class QuitDialogListener implements DialogInterface.OnClickListener {
    final ProductDetailsFragment owner;

    QuitDialogListener(ProductDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
