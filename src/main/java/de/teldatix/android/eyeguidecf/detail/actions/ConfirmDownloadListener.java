/*
 * Positive-button handler of the download confirmation dialog. It closes the dialog, stores the
 * downloadResource preference when the never-ask box is ticked, and then runs a download task for
 * the owner's resource.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.DialogInterface;
import android.widget.CheckBox;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.model.Attachment;

class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    final ProductDetailsFragment owner;
    final CheckBox checkBox;

    ConfirmDownloadListener(ProductDetailsFragment owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Once stored, the preference is non-empty, so the fragment's onClick skips this dialog on
        // later taps.
        if (checkBox.isChecked()) {
            // toggle setting value
            EyeGuideCFApp.getInstance().setPreference("downloadResource", "true");
        }
        ResourceDownloadTask downloadTask = new ResourceDownloadTask(owner);
        downloadTask.execute(new Attachment[]{owner.resource});
    }
}
