/*
 * Installs a list of content packs and reports progress and outcome to an UpdateCallback. For each
 * pack of known type, doInBackground downloads the archive into the update directory, copies the
 * installed version's directory to a new version directory, unzips the archive over it and, for
 * database packs, runs update scripts. onPostExecute then reports failure or finalizes every pack:
 * it deletes old version directories and archives, records new versions and, when the press switch
 * preference is set, renames the suffixed directories.
 */
package de.teldatix.android.eyeguidecf.tracking;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class UpdateTask extends ContentTask {

    /**
     * The same ContentUpdater handed to the superclass, used for pack directories and version
     * bookkeeping.
     */
    final ContentUpdater storage;
    final List items;
    long startTime;
    /**
     * The pack being processed, reported with every onStep call.
     */
    PackInfo currentItem;

    public UpdateTask(ContentUpdater currentStorage, UpdateCallback callback, List initiatedUpdates) {
        super(currentStorage, callback);
        this.storage = currentStorage;
        this.items = initiatedUpdates;
        this.startTime = 0;
    }

    /**
     * The archive takes the pack's file name inside the update directory; progress reaches this
     * task through UpdateProgressListener.
     */
    private File downloadItem(PackInfo currentItem) {
        File file = new File(StorageManager.INSTANCE.updateDir(), currentItem.getFileName());
        PackManager.getInstance().downloadPackage(currentItem, file, new UpdateProgressListener(this));
        return file;
    }

    private File resolveTargetFile(PackInfo currentItem, UpdateTarget packType) throws IOException {
        // With the press switch on, the new directory gets a 'p' suffix. Example: installed
        // version 12, pack version 13: directory '12' is copied to '13p', or to '13' without the
        // switch, so the unzip writes over a full copy of the installed content.
        String versionSuffix = isSwitchedToPress() ? "p" : "";
        File targetFile = new File(storage.getPackDir(packType), currentItem.getVersion() + versionSuffix);
        File oldFile = new File(storage.getPackDir(packType), Long.toString(storage.getInstalledVersion(packType)));
        StorageManager.INSTANCE.copyDirectory(oldFile, targetFile, true);
        return targetFile;
    }

    private void applyUpdateScripts(File targetFile) {
        List directories = new ArrayList();
        directories.add(targetFile);
        int currentPosition = 0;

        // Walks the tree breadth-first, using the list as a queue and currentPosition as its head;
        // subdirectories are appended as they are found.
        while (currentPosition < directories.size()) {
            File[] files = ((File) directories.get(currentPosition)).listFiles();
            File[] children = files;
            int count = files.length;

            for (int index = 0; index < count; ++index) {
                File file = children[index];
                if (file.isDirectory()) {
                    directories.add(file);
                } else if (file.getName().equals("update.sql")) {
                    // apply the update script together with the eyec.bin of the same directory
                    File emptyDbFile = new File(((File) directories.get(currentPosition)), "eyec.bin");
                    // An update.sql without an eyec.bin beside it is neither applied nor deleted.
                    if (emptyDbFile.exists()) {
                        PublicDbDao.INSTANCE.importDatabase(emptyDbFile.getPath(), file.getPath());
                        //don't need sqlfile anymore so remove it
                        file.delete();
                    }
                }
            }
            ++currentPosition;
        }
    }

    private void finalizeUpdates(List<PackInfo> items) {
        //Listet files and directories to delete them later
        List files = new ArrayList();

        for (PackInfo updateItem : items) {
            UpdateTarget packType = storage.parsePackType(updateItem.getPackageName());

            //Update target is no longer needed, because the new version is ready now
            files.add(new File(storage.getPackDir(packType), Long.toString(storage.getInstalledVersion(packType))));
            files.add(new File(StorageManager.INSTANCE.updateDir(), updateItem.getFileName()));

            // Saved only after the old path above was built, because that path reads the
            // still-installed version; saving first would aim the cleanup at the new directory.
            storage.saveVersion(packType, Long.parseLong(updateItem.getVersion()));
        }

        //Try to cleanup both, the directory with the installed content & the installers zip-archive.
        try {
            Iterator iterator = files.iterator();
            while (iterator.hasNext()) {
                File file = (File) iterator.next();
                // Plain files such as the archive are deleted; directories go through
                // StorageManager.clearDirectory.
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    StorageManager.INSTANCE.clearDirectory(file, true);
                }
            }
        } catch (Exception e) {
            Logger.logExceptionFrom(UpdateTask.class, new Exception("Failed to clean up updates artifacs", e));
        }
        // Drops the suffix so '13p' becomes '13', then resets the switch so later updates write
        // unsuffixed directories.
        if (this.isSwitchedToPress()) {
            for (PackInfo updateItem : items) {
                UpdateTarget packType = storage.parsePackType(updateItem.getPackageName());
                String versionSuffix = isSwitchedToPress() ? "p" : "";
                File suffixedSource = new File(storage.getPackDir(packType), updateItem.getVersion() + versionSuffix);
                suffixedSource.renameTo(new File(storage.getPackDir(packType), updateItem.getVersion()));
            }
            EyeGuideCFApp.getInstance().setPreference("switchToPressVersion", "false");
        }
    }

    private boolean isSwitchedToPress() {
        return EyeGuideCFApp.getInstance().getPreferenceOrDefault("switchToPressVersion", "false").equals("true");
    }

    /**
     * Removes the new version directory and archive of every listed pack, including packs not
     * reached before the failure; installed directories and stored versions stay as they were.
     */
    private void cleanupFailedUpdate(List<PackInfo> items) {
        //Listet files and directories to delete them later
        List files = new ArrayList();

        for (PackInfo updateItem : items) {
            UpdateTarget packType = storage.parsePackType(updateItem.getPackageName());

            files.add(new File(storage.getPackDir(packType), updateItem.getVersion() + (isSwitchedToPress() ? "p" : "")));
            files.add(new File(StorageManager.INSTANCE.updateDir(), updateItem.getFileName()));
        }

        //Try to cleanup both, the directory with the installed content & the installers zip-archive.
        try {
            Iterator iterator = files.iterator();
            while (iterator.hasNext()) {
                File file = (File) iterator.next();
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    StorageManager.INSTANCE.clearDirectory(file, true);
                }
            }
        } catch (Exception e) {
            Logger.logExceptionFrom(UpdateTask.class, new Exception("Failed to clean up updates artifacs", e));
        }

    }

    /** Lets the download listener publish its progress. */
    void reportProgress(Integer[] progress) {
        // The cast hands the Integer array over as the varargs array itself, not as a single
        // element.
        publishProgress((Object[]) progress);
    }

    /**
     * Two elements mean download progress from UpdateProgressListener; a single element, as
     * published after each download, becomes an UPDATE step with 0 and that value.
     */
    protected void notifyProgress(Integer... progress) {
        if (progress.length > 1) {
            callback.onStep(currentItem, UpdateKind.DOWNLOAD, progress[0], progress[1]);
        } else {
            callback.onStep(currentItem, UpdateKind.UPDATE, 0, progress[0]);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Packs run one at a time in list order; any exception stops the loop, so later packs
            // are skipped.
            for (Object obj : items) {
                PackInfo currentItem = (PackInfo) obj;
                UpdateTarget packType = storage.parsePackType(currentItem.getPackageName());

                if (packType != UpdateTarget.UNDEFINED) {
                    this.currentItem = currentItem;

                    //1 download file
                    File file = downloadItem(currentItem);
                    // Marks the end of this download with a one-element progress array.
                    publishProgress(new Integer[]{0});

                    //2 unzip file
                    File targetFile = resolveTargetFile(currentItem, packType);
                    StorageManager.INSTANCE.unzipFile(file, targetFile);
                    //3 execute update scripts
                    if (packType == UpdateTarget.DATABASE) {
                        this.startTime = System.currentTimeMillis();
                        applyUpdateScripts(targetFile);
                        // Logged in whole seconds, so 2500 ms shows as 2.
                        long duration = System.currentTimeMillis() - startTime;
                        Logger.logFrom(UpdateTask.class, "Update end, duration: " + Long.toString(duration / 1000));
                    }
                }
            }
            // The list returned is the one the task was given, which onPostExecute finalizes.
            return items;
        } catch (Exception e) {
            Logger.logExceptionFrom(UpdateTask.class, e);
            //Cleanup data that was downloadd in case there was a error
            cleanupFailedUpdate(items);
            // The exception itself becomes the result, which onPostExecute tells apart with
            // instanceof.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object updateResult) {
        // On success the order is fixed: finalize files and versions, then finishInit, then
        // resumeBleService, then onComplete.
        if (updateResult instanceof Exception) {
            callback.onFailure((Exception) updateResult);
        } else {
            finalizeUpdates((List<PackInfo>) updateResult);
            storage.finishInit();
            EyeGuideCFApp.getInstance().resumeBleService();
            callback.onComplete();
        }
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        this.notifyProgress((Integer[]) progress);
    }

}
