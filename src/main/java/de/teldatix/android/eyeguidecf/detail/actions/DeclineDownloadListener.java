/*
 * Negative-button handler for the download confirmation dialog. It only dismisses the dialog, so
 * nothing is downloaded and no preference is stored.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.DialogInterface;

class DeclineDownloadListener implements DialogInterface.OnClickListener {
    final ProductDetailsFragment owner;

    DeclineDownloadListener(ProductDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
