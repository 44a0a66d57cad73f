/*
 * Stores streams as files in a named directory under a context-resolved cache location and reads
 * them back as files or decoded bitmaps. Writes, hasFile lookups, image loads and removals
 * synchronize on the cachedNames set, which mirrors file names known to be on disk and also serves
 * as the lock for the directory. Before a new file is filled, evictOldFiles deletes files until
 * the directory fits under a limit set by maxSize and the volume's free space. Loading a bitmap
 * refreshes the file's modification time, which is the age eviction goes by, and a file that fails
 * to decode is deleted.
 */
package filecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

import app.util2.IoUtils;
import app.util2.LogUtil;

public class FileCache {
    /**
     * Shared instance returned by getInstance, caching under "contentcache" with a limit of 10 *
     * 1024 * 1024 bytes.
     */
    private static FileCache instance = new FileCache("contentcache", 10 * 1024 * 1024); // 10 meg
    private static final String TAG = LogUtil.makeTag(FileCache.class);

    /**
     * Names of files known to exist in the cache directory, added by writes and by hasFile hits
     * and dropped by eviction, removal and failed decodes; its monitor guards the file operations
     * of the class.
     */
    private final HashSet cachedNames = new HashSet();
    private final String directory;
    /**
     * Size limit in bytes; eviction also keeps half of it free on the volume.
     */
    private final long maxSize;

    /**
     * Uses the same 10 MiB limit as the shared instance.
     */
    public FileCache(String directory) {
        this(directory, 10 * 1024 * 1024);
    }

    /**
     * Deletes one entry per pass until the directory's total size is within the limit: the first
     * file in the listing last modified more than two hours ago, or else the oldest file. The tree
     * is measured again after each deletion.
     */
    private void evictOldFiles(File cacheDir) {
        // should invoke from a synchronized block
        File[] files;
        long maxMeg = maxSize;
        long reservedMeg = maxMeg / 2;
        // The limit shrinks when the volume is nearly full: with maxSize 10 MiB the reserve is 5
        // MiB, so 12 MiB of usable space gives a limit of 7 MiB; usable space below the reserve
        // makes the limit negative and eviction runs until the directory is empty.
        maxMeg = Math.min(maxMeg, getFreeSpace(cacheDir) - reservedMeg);
        long cacheMeg = sizeOf(cacheDir);
        // Files last modified before this moment, 2 * 60 * 60 * 1000 ms ago, count as stale.
        long minDate = System.currentTimeMillis() - 2 * 60 * 60 * 1000;
        while (maxMeg < cacheMeg && (files = cacheDir.listFiles()).length != 0) {
            long oldTime = System.currentTimeMillis();
            // Starts on the first file, which stays the pick if no file has a time earlier than
            // now.
            int oldIndex = 0;
            for (int i = 0; i < files.length; ++i) {
                if (files[i].lastModified() < minDate) {
                    // a file older than the cutoff is removed right away
                    oldIndex = i;
                    break;
                }
                // Tracks the smallest modification time seen so far, so without a stale file the
                // oldest one is deleted.
                if (files[i].lastModified() < oldTime) {
                    oldIndex = i;
                }
                if (files[i].lastModified() >= oldTime) continue;
                oldTime = files[i].lastModified();
            }
            String name = files[oldIndex].getName();
            Log.d("FileCacheHandler", "deleting old file " + name);
            // Re-enters the monitor the caller already holds; dropping the name keeps hasFile from
            // reporting the deleted entry.
            Object object = cachedNames;
            synchronized (object) {
                boolean removedLookup = cachedNames.remove(name);
                Log.d("FileCacheHandler", "removedLookup = " + removedLookup);
            }
            this.deleteRecursive(files[oldIndex]);
            cacheMeg = this.sizeOf(cacheDir);
        }
    }

    /**
     * Adds up file lengths under the given path depth-first; a missing path counts as 0 and a
     * plain file as its own length.
     */
    private long sizeOf(File cacheDir) {
        if (!cacheDir.exists()) {
            return 0;
        }
        long sum = 0;
        if (cacheDir.isDirectory()) {
            File[] children = cacheDir.listFiles();
            if (children != null) {
                int size = children.length;
                for (int i = 0; i < size; ++i) {
                    sum += this.sizeOf(children[i]);
                }
            }
            Log.d("FileCacheHandler", "current size: " + sum);
            return sum;
        }
        return cacheDir.length();
    }

    public static FileCache getInstance() {
        return instance;
    }

    /**
     * Removes children before their directory, since File.delete only removes an empty directory;
     * a missing path is ignored and delete results are not checked.
     */
    private void deleteRecursive(File cacheDir) {
        if (!cacheDir.exists()) {
            return;
        }
        if (cacheDir.isDirectory()) {
            File[] children = cacheDir.listFiles();
            if (children != null) {
                int size = children.length;
                for (int i = 0; i < size; ++i) {
                    this.deleteRecursive(children[i]);
                }
            }
            Log.d("FileCacheHandler", "removing " + cacheDir.getName());
            cacheDir.delete();
        } else {
            Log.d("FileCacheHandler", "removing " + cacheDir.getName());
            cacheDir.delete();
        }
    }

    /**
     * Creates outFile if needed, evicts, copies src into it and records its name, all under the
     * cache lock; a null outFile does nothing. Exceptions from creating, opening or copying
     * propagate, and the output stream is closed even when the copy fails.
     */
    private void writeStream(final Context context, final InputStream src, final File outFile) throws IOException {
        if (outFile == null) {
            return;
        }
        Object object = cachedNames;
        synchronized (object) {
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            Log.d(TAG, "cacheFile: name = " + outFile.getName());
            // Eviction runs before the copy, so the limit is checked against sizes without the new
            // contents.
            this.evictOldFiles(this.getCacheDir(context));
            OutputStream outStream = new FileOutputStream(outFile);
            try {
                IoUtils.copy(src, outStream);
            } finally {
                outStream.close();
            }
            cachedNames.add(outFile.getName());
        }
    }

    /**
     * Starts the copy on a new thread and returns outFile at once, so the file may still be empty
     * or partly written when the caller gets it; failures are only logged.
     */
    public File writeFileAsync(final Context context, final InputStream src, final File outFile) {
        new Thread() {
            @Override
            public void run() {
                try {
                    writeStream(context, src, outFile);
                } catch (Exception e) {
                    Log.e(TAG, "writeFile: " + outFile.getName(), e);
                    e.printStackTrace();
                }
            }
        }.start();

        return outFile;
    }

    /**
     * Creates a uniquely named file with prefix "ntv" in the cache directory and fills it in the
     * background; null if the file cannot be created.
     */
    public File writeTempFile(final Context context, final InputStream src) {
        File outFile = this.createTempFile(context, "ntv");
        if (outFile == null) {
            return null;
        }

        return writeFileAsync(context, src, outFile);
    }

    /**
     * Empty name or no cache directory gives null; an existing file is returned without reading
     * the stream. Any exception is logged and outFile returned, which is null if thrown before
     * assignment or while copying.
     */
    public File writeFile(Context context, InputStream inputStream, String name) {
        File cacheDir = this.getCacheDir(context);
        File outFile = null;
        try {
            FileOutputStream os;
            // A null name throws here and is caught below, returning null because outFile is still
            // unset.
            if (name.length() <= 0 || cacheDir == null) {
                return null;
            }
            HashSet hashSet = cachedNames;
            synchronized (hashSet) {
                outFile = new File(cacheDir, name);
                if (outFile.exists()) {
                    return outFile;
                }
                Log.d(TAG, "cacheFile: name = " + name);
                // Eviction happens before the new file exists, so it cannot pick the file about to
                // be written.
                this.evictOldFiles(cacheDir);
                if (!outFile.createNewFile()) {
                    return null;
                }
                os = new FileOutputStream(outFile);
                try {
                    IoUtils.copy(inputStream, os);
                    os.close();
                } catch (Exception copyError) {
                    // The partial file is deleted so later calls see no entry for this name.
                    try {
                        os.close();
                    } finally {
                        outFile.delete();
                        outFile = null;
                    }
                    throw copyError;
                }
                // Recorded only after a complete copy.
                cachedNames.add(name);
            }
            return outFile;
        } catch (Exception e) {
            Log.e(TAG, "writeFile: " + name, e);
            e.printStackTrace();
            return outFile;
        }
    }


    /**
     * Answers from the name set first, then checks the disk and remembers a name found there, so
     * later checks skip the file system.
     */
    public boolean hasFile(Context context, String name) {
        HashSet hashSet = cachedNames;
        synchronized (hashSet) {
            if (cachedNames.contains(name)) {
                return true;
            }
            File cacheDir = this.getCacheDir(context);
            if (new File(cacheDir, name).exists()) {
                cachedNames.add(name);
                return true;
            }
            return false;
        }
    }

    /**
     * File.createTempFile needs a prefix of at least three characters and uses ".tmp" when the
     * suffix is null; an IOException yields null.
     */
    public File createTempFile(Context context, String name) {
        File cacheDir = this.getCacheDir(context);
        try {
            return File.createTempFile(name, null, cacheDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the resolved directory, with any parents, when missing; the mkdirs result is not
     * checked.
     */
    public File getCacheDir(Context context) {
        File dir = CacheDirectory.resolve(context, directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns the file only if the name is non-empty and the file exists; unlike hasFile it
     * neither reads nor updates the name set.
     */
    public File getCachedFile(Context context, String name) {
        File cacheDir = this.getCacheDir(context);
        Log.d(TAG, "getCachedFile: name = " + name);
        if (name.length() > 0 && cacheDir != null) {
            File cachedFile = new File(cacheDir, name);
            if (cachedFile.exists()) {
                return cachedFile;
            }
        }
        return null;
    }

    public Bitmap getCachedImage(Context context, String name) {
        File cacheDir = this.getCacheDir(context);
        Log.d(TAG, "getCachedImage: name = " + name);
        if (name.length() > 0 && cacheDir != null) {
            return this.loadBitmap(new File(cacheDir, name));
        }
        return null;
    }

    /**
     * Decodes under the cache lock so eviction or removal cannot delete the file mid-read; null
     * when the file is null, missing, unreadable or not an image.
     */
    public Bitmap loadBitmap(File file) {
        if (file == null) {
            return null;
        }
        Object mutex = cachedNames;
        synchronized (mutex) {
            if (file.exists()) {
                Bitmap image = null;
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                    image = BitmapFactory.decodeStream(is);
                    // A file that does not decode is treated as corrupt: it is deleted and dropped
                    // from the name set, so the next lookup misses.
                    if (image == null) {
                        is.close();
                        file.delete();
                        this.cachedNames.remove(file.getName());
                    } else {
                        Log.d(TAG, "getCachedImage: finished reading...");
                        // Touching the file marks it as recently used, moving it to the back of
                        // the eviction order.
                        file.setLastModified(System.currentTimeMillis());
                    }
                } catch (IOException e) {
                    Log.e(TAG, "error loading file", e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        Log.e("FileCacheHandler", "IOException: ", e);
                        e.printStackTrace();
                    }
                }
                Log.d("FileCacheHandler", "getCachedImage: returning image " + image);
                return image;
            }
        }

        return null;
    }


    /**
     * Bytes available to this process on the volume holding dir.
     */
    public long getFreeSpace(File dir) {
        return dir.getUsableSpace();
    }

    /**
     * Drops the name and deletes the file or directory tree together under the lock.
     */
    public void removeFile(Context context, String name) {
        synchronized (cachedNames) {
            this.cachedNames.remove(name);
            this.deleteRecursive(new File(this.getCacheDir(context), name));
        }
    }

    public FileCache(String directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

}
