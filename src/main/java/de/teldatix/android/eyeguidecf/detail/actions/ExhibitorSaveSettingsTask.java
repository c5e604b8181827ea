/*
 * Works as an AsyncTask in three steps. onPreExecute shows dialog 1 on the host activity.
 * doInBackground delegates to saveSettings, which writes the reminder flag. onPostExecute
 * delegates to finishSave, which closes the dialog and shares the notes. All state comes from the
 * click listener.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

/**
 * Saves the reminder choice, then shares the exhibitor's notes. Dialog 1 is shown while saving and
 * dismissed in onPostExecute.
 */
class ExhibitorSaveSettingsTask extends AsyncTask<Void, Void, Void> {

		final ExhibitorSaveSettingsClickListener listener;

		public ExhibitorSaveSettingsTask(ExhibitorSaveSettingsClickListener listener) {
			super();
			this.listener = listener;
		}

		/**
		 * Also sets fragment.shouldRemindShare from the background thread, so the fragment already
		 * holds the new choice when finishSave shares.
		 */
		protected Void saveSettings(Void... params) {
			SharedPreferences settings = listener.context.getSharedPreferences(
					"TalkDetailsPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor settingsEditor = settings.edit();
			
			// A checked box means do not remind again. The value is stored as "remindShare" in
			// "TalkDetailsPrefs".
			listener.fragment.shouldRemindShare = !listener.checkBox.isChecked();
			settingsEditor.putBoolean("remindShare", listener.fragment.shouldRemindShare);
			// commit blocks until the write finishes; here it runs off the main thread.
			settingsEditor.commit();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the main thread before doInBackground; finishSave dismisses the same id 1.
			listener.fragment.getActivity().showDialog(1);
		}

		/**
		 * Runs on the main thread after the save, so sharing starts only once the preference is
		 * stored.
		 */
		protected void finishSave(Void result) {
			super.onPostExecute(result);
			listener.fragment.getActivity().dismissDialog(1);
			listener.fragment.shareNotes(listener.fragment.exhibitor);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return saveSettings(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			finishSave(result);
		}

	}
