/*
 * Downloads a product attachment to its local path off the main thread and then opens it as a PDF.
 * onPreExecute shows dialog 1, and doInBackground fetches the file over HTTP unless it already
 * exists. onPostExecute relabels the owner's resource button, closes dialog 1 and starts a viewer.
 * The file field carries the target from the background step to onPostExecute.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.model.Attachment;
import de.teldatix.android.eyeguidecf.util.HttpDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

class ResourceDownloadTask extends AsyncTask<Attachment, Void, Integer> {
    final ProductDetailsFragment owner;
    private File file;

    ResourceDownloadTask(ProductDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Attachment... params) {
        Attachment info = params[0];
        // -1 remains the result when no download is attempted, either because the path is null or
        // because the file already exists.
        int ret = -1;
        String filename = info.getLocalPath();
        if (filename != null) {
            file = new File(filename);
            // An existing file is reused without contacting the server.
            if (!file.exists()) {
                // create the folder if it doesn't exist
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdir();
                }
                FileOutputStream outputFile = null;
                try {
                    outputFile = new FileOutputStream(file);
                    ret = HttpDownloader
                            .download(URI.create(info.getUrl()),
                                    outputFile, null, null);
                    // Only HTTP 200 counts as success; the stream is flushed and closed on this
                    // path.
                    if (ret == 200) {
                        Logger.logInfo("product ressource download successful");
                        outputFile.flush();
                        outputFile.close();
                    } else {
                        Logger.logInfo("product ressource download failed: code " + ret);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                // A failed download leaves no file behind, so it is neither opened nor skipped later.
                if (ret != 200) {
                    try {
                        if (outputFile != null)
                            outputFile.close();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    file.delete();
                }
            }
        } else {
            Logger.logInfo("Error downloading product ressource: empty filename");
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        owner.updateTitle();
        owner.getActivity().dismissDialog(1);
        // Opens the file when it exists, which covers earlier downloads that returned -1. A null
        // file means the attachment had no local path.
        if (file != null && (file.exists() || result == 200)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                owner.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // When no PDF viewer is installed, dialog 19 shows the app-not-found message
                // instead of the exception escaping.
                owner.getActivity().showDialog(19);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        owner.getActivity().showDialog(1);
    }
}
