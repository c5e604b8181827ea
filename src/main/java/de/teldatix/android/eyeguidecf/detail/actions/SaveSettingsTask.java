/*
 * Saves the remind-share choice from the dialog checkbox to the TalkDetailsPrefs preferences in
 * the background, with dialog 1 shown meanwhile, then shares the product's notes.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

class SaveSettingsTask extends
        AsyncTask<Void, Void, Void> {
    final SaveSettingsClickListener listener;

    SaveSettingsTask(SaveSettingsClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences preferences = listener.owner.getActivity().getSharedPreferences("TalkDetailsPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Ticking the box turns reminders off: checked stores false, unchecked stores true.
        listener.owner.remindShare = !listener.checkBox.isChecked();
        editor.putBoolean("remindShare", listener.owner.remindShare);
        // commit writes synchronously, which here happens on the background thread.
        editor.commit();

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        listener.owner.getActivity().dismissDialog(1);
        listener.owner.shareNotes(listener.owner.exhibitor);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.owner.getActivity().showDialog(1);
    }
}
