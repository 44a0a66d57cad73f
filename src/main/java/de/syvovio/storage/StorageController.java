package de.syvovio.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import logging.Logger;

import app.util2.IoUtils;
import app.util2.LogUtil;

/**
 * Keeps app files under the external files directory and marks it with a .nomedia file so media
 * scanners skip it.
 */
public class StorageController {

    public static final String TAG = "StorageController";

    private static final String NTV_LEGACY_FOLDER_NAME = "ntv";

    private final Context appContext;

    public StorageController(Context context){
        this.appContext = context.getApplicationContext();
    }

    /**
     * This copy is recursive. Missing directories are created and existing target files are
     * overwritten.
     */
    private void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {

            //if directory not exists, create it
            if(!dst.exists() && !dst.mkdirs()) {
                throw new IOException("Cannot create dir " + dst.getAbsolutePath());
            }

            //list all the directory content
            String files[] = src.list();

            // list() returns null when the directory cannot be read, and that case is skipped as
            // empty.
            if(files != null) {
                for (String file : files) {
                    //construct the src and dest file structure
                    File srcFile = new File(src, file);
                    File destFile = new File(dst, file);
                    //recursive copy
                    copy(srcFile, destFile);
                }
            }
        } else {
            //if file, then copy it
            //Use bytes stream to support all file types

            FileInputStream in = new FileInputStream(src);
            try{
                FileOutputStream out = new FileOutputStream(dst);

                try{
                    IoUtils.copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * Deletes the file as well as all parent folders if they are empty.
     */
    private void deleteRecursively(File file) {
        // File.delete fails on a non-empty folder, so the walk upward stops at the first folder
        // that still holds something.
        File parent = file.getParentFile();
        if (file.delete() && parent != null) {
            // we managed to delete the file. Try deleting the parent
            // it might now be empty.
            deleteRecursively(parent);
        }
    }

    public File createFile(String relativePath) throws IOException {
        File file = new File(getAppRoot(), relativePath);
        createFile(file);
        return file;
    }

    public File createOrOpenFile(String relativePath) throws IOException {
        File file = openFile(relativePath);
        // An existing file is returned unchanged. Otherwise it is created along with its parent
        // folders.
        return !file.exists() ? createFile(relativePath) : file;
    }

    public boolean delete(File file){
        boolean result = true;
        if(file.exists()){
            if(file.isDirectory()){
                for (File child : file.listFiles()) {
                    // delete(child) comes first so every child is attempted even after an earlier
                    // failure. The result ends false if any deletion failed.
                    result = delete(child) && result;
                }
            }
            result = file.delete() && result;
        }
        return result;
    }

    public void deleteFile(String relativePath) {
        if(relativePath != null )
        {
            File file = new File(getAppRoot(), relativePath);
            deleteRecursively(file);
        }
    }

    /**
     * Returns the App Files Root.
     * If the directory does not exist it will be created.
     * @return the directory
     */
    public File getAppRoot(){

        File dir = appContext.getExternalFilesDir(null);
        File nomedia = new File(dir, ".nomedia");

        // The marker is created only when mkdirs succeeds here. Otherwise the next call checks it
        // again.
        if(!dir.exists()){
            if(dir.mkdirs()){
                try {
                    createFile(nomedia);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else{
            if(!nomedia.exists()){
                try {
                    createFile(nomedia);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dir;
    }

    public void migrateToInternalStorage(boolean deleteLegacyFolder){
        File folder = new File(Environment.getExternalStorageDirectory(), NTV_LEGACY_FOLDER_NAME);
        try {
            // A failed copy returns before the legacy folder is deleted, so its contents are not
            // lost.
            copy(folder, getAppRoot());
        }catch (IOException e){
            Logger.d(TAG, "Failed to migrate downloads", e);
            return;
        }
        if(deleteLegacyFolder) {
            delete(folder);
        }
    }

    /**
     * This only builds the path and creates nothing.
     */
    public File openFile(String relativePath) {
        return new File(getAppRoot(), relativePath);
    }

    /**
     * Creates a file if it does not exist.
     * If the path/folders to the file do not exist they will be created as well.
     */
    public void createFile(File file) throws IOException{
        final File parent = file.getParentFile();
        if(!parent.exists()){
            parent.mkdirs();
        }
        // createNewFile returns false for an existing file and leaves it untouched, so repeated
        // calls change nothing.
        file.createNewFile();
        Logger.e(LogUtil.tagOf(StorageController.class), "File created: " + file.getAbsolutePath());
    }
}
