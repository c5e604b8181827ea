/*
 * Shares an item's picture notes and note text in the background. onPreExecute shows the progress
 * dialog on the UI thread, and doInBackground turns the stored picture paths into file URIs and
 * reads the note. onPostExecute then sends both in one ACTION_SEND_MULTIPLE intent and dismisses
 * the dialog.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.model.Category;

import java.io.File;
import java.util.ArrayList;

class ShareNotesTask extends AsyncTask<Category, Void, ArrayList> {
    final AbstractDetailFragment detail;
    private String notesText = "";
    /**
     * Set in the background step and read in onPostExecute, so subject and text refer to the same
     * item.
     */
    private Category item = null;
    final ProgressDialog progressDialog;

    ShareNotesTask(AbstractDetailFragment abstractDetailFragment, ProgressDialog pd) {
        detail = abstractDetailFragment;
        progressDialog = pd;
    }
    /**
     * Only the first parameter is used.
     */
    protected ArrayList loadShareFiles(Category... params) {
        item = params[0];
        ArrayList files = new ArrayList();
        String[] paths = FavoritesDatabase.INSTANCE.getPicNotes(item);
        for (String path : paths) {
            files.add(Uri.fromFile(new File(path)));
        }
        if (item != null) {
            notesText = FavoritesDatabase.INSTANCE.getNote(item);
        }
        return files;
    }

    protected void shareFiles(ArrayList shareFiles) {

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareFiles);
        if (item != null) {
            // The subject joins app name, notes title and item name with single spaces.
            intent.putExtra(Intent.EXTRA_SUBJECT, detail.getActivity().getString(R.string.app_name)
                    + " " + detail.getActivity().getString(R.string.notes_edit_title) + " " + item.getName());
            if (!TextUtils.isEmpty(notesText))
                intent.putExtra(Intent.EXTRA_TEXT, notesText);
        }
        // Every attachment is announced as image/jpg.
        intent.setType("image/jpg");
        detail.getActivity().startActivity(intent);
        progressDialog.dismiss();
    }

    @Override
    protected ArrayList doInBackground(Category... params) {
        return loadShareFiles(params);
    }

    @Override
    protected void onPostExecute(ArrayList result) {
        shareFiles(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setIndeterminate(true);

        progressDialog.setMessage(detail.getActivity().getString(R.string.loading_data_general));
        progressDialog.show();
    }


}
