/*
 * Resolves app folders under external storage, Android/data/<package>/<short name>/files, and
 * reads, writes, copies, clears and unzips files there. Paths for pictures, database and web
 * content include the installed version of the matching UpdateTarget as a folder name. The
 * database and web paths can add a language folder as well. Fixed folders such as files, logs,
 * pics, data, web, update and .media are created on demand, while the versioned and language
 * folders beneath them are not. The only state is the writable and readable pair, set by
 * refreshState and read by isStorageReady, which unzip checks itself.
 */
package de.teldatix.android.eyeguidecf;

import android.os.Environment;

import de.teldatix.android.eyeguidecf.tracking.UpdateTarget;
import de.teldatix.android.eyeguidecf.util.UpdateListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public enum StorageManager {

    /**
     * The one constant is the shared instance, so the storage state fields are seen by every
     * caller.
     */
    INSTANCE;

    /**
     * Both flags start false, so isStorageReady stays false until refreshState has seen mounted
     * storage.
     */
    private boolean writable = false;
    private boolean readable = false;

    /**
     * Returns the text after the last dot only when that dot comes after the last slash or
     * backslash, and "" otherwise. For example, "a/b.txt" gives "txt", and "a.b/c" gives ""
     * because the dot at 1 lies before the slash at 3.
     */
    public String getExtension(String filePath){
	    int dotIndex = filePath.lastIndexOf('.');
	    int separatorIndex = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));
	    String result = "";

	    if (dotIndex > separatorIndex){
	        result = filePath.substring(dotIndex + 1);
        }
        return  result;

    }

    public String getExtension(File file){
        return getExtension(file.getAbsolutePath());
    }

    /**
     * The installed version, as decimal text, names the versioned folder. For example, version 12
     * for PICTURES makes picturesDir end in pics/12.
     */
    private String idOf(UpdateTarget target){
        return Long.toString(EyeGuideCFApp.getInstance().getContentUpdater().getInstalledVersion(target));
    }

    /**
     * This is a plain string prefix test against appDataDir's absolute path, and calling it also
     * creates that folder if it is missing.
     */
    public boolean isInAppDir(String filePath){
        return filePath.startsWith(appDataDir().getAbsolutePath());
    }

    /**
     * Creates the folder and any missing parents under filesDir. The result of mkdirs is not
     * checked.
     */
    private File getOrCreateDir(String folder){
        File dir = new File(filesDir(),folder);
        if (!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    private File mediaDir(){
        // mkdir creates one level only, which works because filesDir() has already created the
        // parent.
        File mDir = new File(filesDir(),".media");
        if (!mDir.exists()){
            mDir.mkdir();
        }
        return mDir;
    }

    /**
     * With create, createNewFile makes an empty file only when none exists, so an existing file
     * keeps its content.
     */
    public File mediaFile(String fileName, boolean create) throws IOException {
        File result = new File(mediaDir(), fileName);
        if (create){
            result.createNewFile();
        }
        return result;
    }



    /**
     * Returns null when path is missing or not a directory, so callers such as listAds get null in
     * that case.
     */
    private File[] listFilesWithPrefix(File path, String prefix){
        File[] result = null;

        if ((path.exists()) && (path.isDirectory())){
            result =  path.listFiles(new PrefixFilenameFilter(this,prefix));
        }
        return  result;
    }


    private File externalRoot(){
        return  Environment.getExternalStorageDirectory();

    }

    public File appDataDir(){
        File dir = new File(externalRoot().toString() + File.separator +
                "Android" +File.separator +
                "data" + File.separator +
                EyeGuideCFApp.getInstance().appPackageName);
        if (!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Every other path getter starts here, so each call touches the file system and recreates
     * missing folders.
     */
    public File filesDir(){
        File dir = new File(externalRoot().toString() + File.separator +
                "Android" +File.separator +
                "data" + File.separator +
                EyeGuideCFApp.getInstance().appPackageName + File.separator+
                EyeGuideCFApp.getInstance().appShortName + File.separator +
                "files");
        if (!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }


    public File logsDir(){
        File dir = new File(filesDir(), "logs");
        if (!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }


    public void clearDirectory(File root){
        clearDirectory(root, true);

    }


    /**
     * Walks the tree breadth first: the list grows as subdirectories are found, and files are
     * deleted along the way. Each directory sits after its parent in the list, so deleting in
     * reverse order empties children before parents. Failed deletes are ignored.
     */
    public void clearDirectory(File root, boolean removeRoot){
        if ((root.isDirectory()) && (root.exists())){
            List<File> files = new ArrayList<File>();
            files.add(root);
            int pos;
            for (pos=0; pos < files.size(); pos++){
                File current = files.get(pos);
                for (File file : current.listFiles()) {
                    if (file.isDirectory()){
                        files.add(file);
                    }else{
                        file.delete();
                    }
                }

            }
            // the now empty directories are removed deepest first, the root only with removeRoot
            for (int i = files.size()-1; i >= (removeRoot ? 0 : 1); i--){
                File tmp = files.get(i);
                tmp.delete();
            }
        }
    }


    public String getDeviceLanguage(){
        return  Locale.getDefault().getLanguage();

    }

    /**
     * Checks for a language folder directly under filesDir, not under the versioned web or
     * database folders.
     */
    public boolean hasLanguageDir(){
        File langFile = new File(filesDir(), getDeviceLanguage());
        return langFile.exists();
    }

    /**
     * Prefers the device language folder, then "en". If neither exists, it returns the device
     * language path, which does not exist. For example, language "fr" with only "en" present gives
     * root/en.
     */
    private File localizedDir(File root){
        File result = new File(root, getDeviceLanguage());
        if (!result.exists()){
            result = new File(root, "en");
            if (!result.exists()){
                result = new File(root, StorageManager.INSTANCE.getDeviceLanguage());
            }
        }
        return result;
    }


    /**
     * The file lives inside the localized database folder, and nothing is created.
     */
    public File eyecFile(){
        File file = new File(databaseFile(true), "eyec.bin");
        return file;
    }


    /**
     * Returns -1 when root is not a directory. Otherwise it counts regular files at any depth,
     * using the same breadth-first list as clearDirectory, and directories themselves are not
     * counted.
     */
    public int countFiles(File root){
        int result = 0;
        if (!root.isDirectory()){
            result =- 1;
        }else {
            List<File> files = new ArrayList<File>();
            files.add(root);
            int pos;
            for (pos=0; pos < files.size(); pos++){
                File current = files.get(pos);
                for (File file : current.listFiles()) {
                    if (file.isFile()){
                        result++;
                    }else {
                        files.add(file);
                    }
                }
            }
        }
        return result;
    }

    /**
     * This and the following picture helpers only build paths under the versioned pictures folder
     * and create nothing.
     */
    public File mapFile(String picName){
        return new File(picturesDir(), "maps" + File.separator + picName);
    }


    public File productFile(String picName){
        return new File(picturesDir(), "products" + File.separator + picName);
    }

    public File personFile(String picName){
        return new File(picturesDir(), "persons" + File.separator + picName);
    }

    public File logoFile(String picName){
        return new File(picturesDir(), "logos" + File.separator + picName);
    }

    public File brandFile(String picName){
        return new File(picturesDir(), "brands" + File.separator + picName);
    }

    public File bgFile(String picName){
        return new File(picturesDir(), "bg" + File.separator + picName);
    }

    public File thumbnailFile(String picName){
        return new File(picturesDir(), "thumbnails" + File.separator + picName);
    }



    public File pressFile(String picName){
        return new File(picturesDir(), "press" + File.separator + picName);
    }



    public File picsDir(){
        return getOrCreateDir("pics");
    }

    /**
     * The pics folder is created, but the version folder beneath it is not.
     */
    public File picturesDir(){
        return new File(picsDir(), idOf(UpdateTarget.PICTURES));
    }

    public File adsDir(){
        return new File(picturesDir(), "ads");
    }

    /**
     * Can return null when the ads folder is missing.
     */
    public File[] listAds(String prefix){
        return listFilesWithPrefix(adsDir(), prefix);
    }


    public File dataDir(){
        return  getOrCreateDir("data");
    }


    public File updateDir(){
        File dir = new File(filesDir(), "update");
        if (!dir.exists()){
           dir.mkdirs();
        }
        return dir;
    }

    /**
     * Gives data/<version>, plus a language folder when addLangFolder is set. Nothing below data
     * is created.
     */
    public File databaseFile(boolean addLangFolder){
        File result =new File(dataDir(), idOf(UpdateTarget.DATABASE));
        if (addLangFolder){
            result = localizedDir(result);
        }
        return result;
    }

    /**
     * With create, it makes the folder chain and an empty file if they are missing. Without
     * create, it only returns the path.
     */
    public File fileInDir(String fileName, boolean create, boolean addLangFolder) throws IOException {
        File dir = databaseFile(addLangFolder);
        File result = new File(dir, fileName);
        if (create){
            if (!dir.exists()){
                dir.mkdirs();
            }
            if (!result.exists()){
                result.createNewFile();
            }
        }
        return result;
    }

    public File webFolder(){
        return getOrCreateDir("web");
    }

    public File webFile(String fileName){
        return new File(webDir(), fileName);
    }



    /**
     * Read-only media sets readable but clears writable, so isStorageReady and unzip treat it as
     * not ready.
     */
    public void refreshState(){
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)){
            writable = true;
            readable = true;
        }else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
            readable = true;
            writable =false;
        }else {
            writable = false;
            readable = false;
         }
    }

    public File webDir(){
        return webDirectory(true);
    }

    /**
     * Gives web/<version>, localized when addLangFolder is set. Nothing below web is created.
     */
    public File webDirectory(boolean addLangFolder){
        File result = new File(webFolder(), idOf(UpdateTarget.WEB));
        if (addLangFolder){
            result = localizedDir(result);
        }
        return result;
    }

    /**
     * Returns "" when the file is missing in the localized web folder, and the absolute path
     * otherwise.
     */
    public String findPath(String fileName){
        String result = "";
        File check = new File(webDirectory(true), fileName);
        if (check.exists()){
            result = check.getAbsolutePath();
        }
        return result;
    }


    /**
     * Reflects the last refreshState call, not the live storage state.
     */
    public boolean isStorageReady(){
        return (writable && readable);
    }

    /**
     * Checks the folder above files without creating it, unlike filesDir.
     */
    public boolean isAppDirPresent(){
        File dir = new File(externalRoot().toString() + File.separator + "Android" +File.separator + "data" + File.separator + EyeGuideCFApp.getInstance().appPackageName + File.separator + EyeGuideCFApp.getInstance().appShortName);
        return (dir.exists()) && dir.isDirectory();
    }


    /**
     * The file stream is closed by unzip.
     */
    public boolean unzipFile(File zipFile, File targetDir) throws IOException {
        InputStream is = new FileInputStream(zipFile);

        return unzip(is, targetDir);


    }


    /**
     * Returns false without reading any entry when storage is not mounted read-write, and true
     * after every entry is written. It throws when targetDir is a file, when an entry resolves
     * outside targetDir, or on I/O errors. The input stream is closed in every case.
     */
    public boolean unzip(InputStream input, File targetDir) throws IOException{
        boolean result = false;

        BufferedOutputStream bos = null;
        InputStream is = input;
        try {
            if (targetDir.isFile()){
                throw new IOException("Can't unzip to a file");
            }

            ZipInputStream Zin = new ZipInputStream(is);
            ZipEntry ze = null;
            int bufferSize = 0;

            // The state fields change only in refreshState, so they are refreshed right before the
            // check.
            StorageManager.INSTANCE.refreshState();

            if (StorageManager.INSTANCE.isStorageReady()) {
                while ((ze = Zin.getNextEntry()) != null) {
                    if (ze.isDirectory()) {
                        // Entry names are lowercased first, so "Img/A.PNG" becomes img/a.png.
                        // Entries differing only in case map to the same file, and the later one
                        // overwrites the earlier.
                        File directory = entryFile(targetDir, ze.getName().toLowerCase());
                        directory.mkdirs();
                    } else {
                        byte[] buffer = new byte[2048];
                        File file = entryFile(targetDir, ze.getName().toLowerCase());
                        File parent = file.getParentFile();
                        // Archives may list files without separate directory entries, so the
                        // parent folders are created here.
                        if (parent!=null){
                            if (!parent.exists()){
                                parent.mkdirs();
                            }
                        }
                        FileOutputStream fout = new FileOutputStream(file, false);
                        bos = new BufferedOutputStream(fout, buffer.length);
                        while ((bufferSize = Zin.read(buffer, 0, buffer.length)) != -1) {
                            bos.write(buffer, 0, bufferSize);
                        }
                        bos.flush();
                        bos.close();
                        // Clearing bos keeps the finally block from closing an already closed
                        // stream.
                        bos = null;
                    }// if
                    Zin.closeEntry();
                }// while

                result = true;
            }
        } finally {
            if (is != null)
                is.close();
            if (bos != null) {
                bos.flush();
                bos.close();
            }
        }

        return result;

    }


    /**
     * Compares canonical paths, so ".." parts and links are resolved first. For example, target
     * /a/b with entry "../x" resolves to /a/x, which fails the prefix test and throws.
     */
    private File entryFile(File targetDir, String entryName) throws IOException {
        File file = new File(targetDir, entryName);
        String base = targetDir.getCanonicalPath();
        // The trailing separator keeps a sibling such as /a/bc from passing as being inside /a/b.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String path = file.getCanonicalPath();
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside the target directory: " + entryName);
        }
        return file;
    }


    /**
     * Decodes the whole file as UTF-8.
     */
    public synchronized String readText(File file) throws IOException {
        return readText(file, "UTF-8");
    }




    /**
     * Reads to the end in 255-byte chunks and closes the given stream.
     */
    public synchronized byte[] readBytes(InputStream is) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[255];
        while ((nRead = is.read(data)) != -1){
            bos.write(data, 0, nRead);
        }
        is.close();
        bos.flush();
        bos.close();
        return  bos.toByteArray();

    }

    public synchronized byte[] readBytes(File file) throws IOException {
        return  readBytes(new FileInputStream(file));
    }

    public synchronized String readText(File file, String encoding ) throws IOException {
        byte[] bytes = readBytes(file);

        return new String(bytes, encoding);
    }



    /**
     * Encodes the text and then writes it through writeStream, which creates parent folders.
     */
    public synchronized  void writeText(File file, String text, String encoding, boolean append) throws IOException {
        InputStream stream = new ByteArrayInputStream(text.getBytes(encoding));
        writeStream(file, stream, append);
        stream.close();

    }

    public synchronized void writeText(File file, String text, boolean append) throws IOException {
        writeText(file, text, "UTF-8",append);
    }

    /**
     * writeStream closes the byte stream.
     */
    public synchronized void  writeBytes(File file, byte[] data, boolean append) throws IOException {
        InputStream is = new ByteArrayInputStream(data);
        writeStream(file,is,append);
    }


    /**
     * dest is truncated and overwritten, and missing parent folders are created by writeStream.
     */
    public void copyFile(File src, File dest) throws IOException{
        if (!src.isFile()){
            throw  new IOException("source is not an file");
        }
        if (dest.exists()){
            if (!dest.isFile()){
                throw  new IOException("target exists but is not an file");
            }
        }
        writeStream(dest, new FileInputStream(src));
    }


    public void copyDirectory(File src, File dest, boolean overwrite) throws IOException{
        copyDirectoryWithProgress(src, dest, overwrite, null);
    }

    /**
     * Copies breadth first using parallel lists: index i of sources pairs with index i of targets,
     * so each subdirectory and its target are appended together. Existing files are kept unless
     * overwrite is set. Skipped files do not advance the count, so with 5 files, 2 already present
     * and overwrite false, the last callback reports 3 of 5.
     */
    public void copyDirectoryWithProgress(File src, File dest, boolean overwrite, UpdateListener callback) throws IOException {
        if (!src.exists() || !src.isDirectory()){
           throw new IOException("Source does not exists, or not an directory");
        }

        if (dest.exists() && !dest.isDirectory()){
            throw new IOException("Target exists, but is not an directory.\r\n" + dest.getAbsolutePath());
        }

        List<File> sources = new ArrayList<File>();
        sources.add(src);

        int currPos;
        int totalFiles = 0;
        int copiedFiles= 0;
        List<File> targets = new ArrayList<File>();
        targets.add(dest);
        if (!dest.exists()){
            dest.mkdirs();
        }

        // countFiles walks the whole tree, so it runs only when progress is reported.
        if (callback !=null){
            totalFiles = countFiles(src);
        }

        for (currPos = 0; currPos < sources.size(); currPos++){
            File currSrc = sources.get(currPos);
            File currtDest = targets.get(currPos);
            for (File f : currSrc.listFiles()) {
                if (f.isFile()){
                    File targetFile = new File(currtDest, f.getName());
                    if (!targetFile.exists() || overwrite){
                        copyFile(f, targetFile);
                        if (callback!=null){
                            callback.onItemUpdated(FileAction.COPY, ++copiedFiles,totalFiles);
                        }
                    }
                }else if (f.isDirectory()){
                    File subDir = new File(currtDest, f.getName());
                    // A file blocking a subdirectory aborts the copy with an IOException, and
                    // copies made before that remain.
                    if (subDir.exists() && !subDir.isDirectory()){
                        throw new IOException("Target exists, but is not an directory.\r\n" + subDir.getAbsolutePath());
                    }else {
                        if (!subDir.exists()){
                            subDir.mkdir();
                        }
                        targets.add(subDir);
                        sources.add(f);

                    }
                }
            }
        }


    }






    public synchronized void writeStream(File file, InputStream is) throws IOException{
        writeStream(file,is, false);
    }

    /**
     * Creates parent folders and copies in 256-byte chunks. It closes both streams even on
     * failure. With append false, an existing file is truncated.
     */
    public synchronized void writeStream(File file, InputStream is, boolean append) throws IOException {
        if (!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file, append);
            byte buffer[] = new byte[256];
            //read the source stream.
            int nRead;
            while ((nRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, nRead);
            }
            os.flush();
        } finally {
            is.close();
            if (os != null)
                os.close();
        }
    }

}
