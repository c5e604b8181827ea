/*
 * OK handler of the share-settings dialog. It dismisses the dialog and starts a SaveSettingsTask,
 * which reads this listener's owner and checkbox to store the choice and share the notes.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.DialogInterface;
import android.widget.CheckBox;

class SaveSettingsClickListener implements DialogInterface.OnClickListener {
    final ProductDetailsFragment owner;
    final CheckBox checkBox;

    SaveSettingsClickListener(ProductDetailsFragment owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SaveSettingsTask task = new SaveSettingsTask(this);
        task.execute();
    }
}
