/*
 * Stores files and decoded images in a named subdirectory of the app's cache directory, bounded by
 * a byte quota. A set of known file names both spares disk lookups in containsFile and serves as
 * the lock around cache reads, writes and evictions. Each write first runs broomCache, which
 * deletes files until the directory fits, taking any file older than two hours first and otherwise
 * the least recently modified. Reading an image refreshes its modification time, so recently read
 * entries survive longer. saveToCache does its copying on a new thread and returns before the file
 * is complete.
 */
package de.eldelio.robotarms.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import de.eldelio.robotarms.util.StreamUtil;
import de.eldelio.robotarms.util.Tag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

public class FileCacheHandler {
  /**
   * Shared instance with subdirectory contentcache and a 10 MB quota, created when the class
   * loads.
   */
  private static FileCacheHandler defaultCacheHandler =
      new FileCacheHandler("contentcache", 10 * 1024 * 1024);
  private static final String TAG = Tag.of(FileCacheHandler.class);

  private final String cacheDir;
  private final long maxCacheSize;

  /**
   * Names written, removed or found on disk through this handler. The set can lag behind the
   * directory, because files deleted by other means stay listed.
   */
  private final HashSet<String> fileCacheLookupTable = new HashSet<>();

  public FileCacheHandler(String cacheDirName, long maxCacheSizeValue) {
    this.cacheDir = cacheDirName;
    this.maxCacheSize = maxCacheSizeValue;
  }

  public static FileCacheHandler getDefault() {
    return defaultCacheHandler;
  }

  public FileCacheHandler(String cacheDirName) {
    this(cacheDirName, 10 * 1024 * 1024); // 10 MB in bytes.
  }

  public Bitmap getCachedImage(File file) {
    Bitmap bitmap = null;
    InputStream str = null;

    if (file != null) {

      // Decoding happens under the lock, and broomCache only runs while this lock is held, so
      // eviction cannot remove the file in the middle of a read.
      synchronized (fileCacheLookupTable) {
        if (file.exists()) {
          try {
            str = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(str);
            if (bitmap != null) {
              Log.d(TAG, "getCachedImage: finished reading...");
              // Touching the file marks it as recently used, so broomCache removes it only after
              // older entries.
              file.setLastModified(System.currentTimeMillis());
            } else {
              // unreadable cache entries are dropped
              file.delete();
              fileCacheLookupTable.remove(file.getName());
            }
          } catch (IOException e1) {
            Log.e(TAG, "error loading file", e1);
            bitmap = null;
          } finally {
            if (str != null) {
              try {
                str.close();
              } catch (IOException e) {
                Log.e("FileCacheHandler", "IOException: ", e);
                e.printStackTrace();
              }
            }
          }
          Log.d("FileCacheHandler", "getCachedImage: returning image " + bitmap);
          // Null here means the file existed but could not be read or decoded; a missing file
          // falls through to the null below.
          return bitmap;
        }
      }
    }
    return null;
  }

  public Bitmap getCachedImage(Context context, String name) {
    File cacheDir = getCacheDir(context);
    File file = null;

    Log.d(TAG, "getCachedImage: name = " + name);
    // An empty name returns null rather than resolving to the cache directory itself.
    if (name.length() > 0 && cacheDir != null) {
      file = new File(cacheDir, name);
      return getCachedImage(file);
    }
    return null;
  }
  /**
   * Only checks that the file exists. Unlike getCachedImage, it neither refreshes the modification
   * time nor takes the lock nor updates the lookup set.
   */
  public File getCachedFile(Context context, String name) {
    File cacheDir = getCacheDir(context);
    File file = null;

    Log.d(TAG, "getCachedFile: name = " + name);
    if (name.length() > 0 && cacheDir != null) {
      file = new File(cacheDir, name);
      if(file.exists()) {
        return file;
      }
    }
    return null;
  }

  private File getCacheDir(Context context) {
    // The subdirectory is created on demand on every call, so it reappears even if the cache
    // directory was cleared in the meantime.
    File cDir = new File(context.getCacheDir(), cacheDir);
    if (!cDir.exists()) {
      cDir.mkdirs();
    }
    return cDir;
  }

  /**
   * Writes input under name unless a file of that name already exists. In that case the existing
   * file is returned and input is left unread. The stream is not closed here. If copying fails,
   * the partial file is deleted and null is returned; any other exception still returns the file.
   */
  public File cacheFile(Context context, InputStream input, String name) {
    File cacheDir = getCacheDir(context);
    File file = null;
    try {
      if (name.length() > 0 && cacheDir != null) {
        synchronized (fileCacheLookupTable) {
          file = new File(cacheDir, name);
          if (!file.exists()) {
            Log.d(TAG, "cacheFile: name = " + name);
            // Eviction runs before writing, so the new file's own size is not counted against the
            // quota until the next write.
            broomCache(cacheDir);

            // false means a file of that name exists by now; in that case null is returned instead
            // of the file.
            if (file.createNewFile()) {

              OutputStream output = new FileOutputStream(file);
              try {
                StreamUtil.pump(input, output);
                output.close();
              } catch (Exception pumpError) {
                try {
                  output.close();
                } finally {
                  file.delete();
                  file = null;
                }
                throw pumpError;
              }
              // The name is recorded only after a complete copy, so a failed write never enters
              // the set.
              fileCacheLookupTable.add(name);
            } else {
              return null;
            }
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "writeFile: " + name, e);
      e.printStackTrace();
    }
    return file;
  }

  public long getFreeSpace(File file) {
    return file.getUsableSpace();
  }

  private void broomCache(File cacheDir) {
    // Cache quota check and other opportunitys to delete outdated temp
    // files.
    long maxSize = maxCacheSize;
    // Low free space shrinks targetSpace. With a 10 MB quota and 100 MB free it is min(10 MB, 95
    // MB) = 10 MB; with 8 MB free it is 3 MB. Below 5 MB free it turns negative, and the loop then
    // empties the directory until listFiles returns nothing.
    long targetSize = maxCacheSize / 2;
    long targetSpace = Math.min(maxSize, getFreeSpace(cacheDir) - targetSize);

    long currentSize = cacheSize(cacheDir);
    // The cutoff is 7,200,000 ms before now; files modified earlier than this are removed ahead of
    // the rest.
    long maxAge = System.currentTimeMillis() - 1000 * 60 * 120; // 2 h
    while (targetSpace < currentSize) {
      File[] listFile = cacheDir.listFiles();
      if (listFile.length == 0) {
        break;
      }
      long oldestYet = System.currentTimeMillis();
      int del = 0;
      // The first file older than the cutoff is chosen at once; otherwise the scan keeps the
      // oldest file seen. Directory listing order decides which stale file goes first.
      for (int i = 0; i < listFile.length; i++) {
        if (listFile[i].lastModified() < maxAge) {
          del = i;
          break;
        }
        if (listFile[i].lastModified() < oldestYet) {
          del = i;
          oldestYet = listFile[i].lastModified();
        }
      }

      String currFileName = listFile[del].getName();

      Log.d("FileCacheHandler", "deleting old file " + currFileName);
      boolean removedLookup;
      // The file may never have been in the set, in which case removedLookup is false; it is
      // deleted either way.
      synchronized (fileCacheLookupTable) {
        removedLookup = fileCacheLookupTable.remove(currFileName);
      }
      Log.d("FileCacheHandler", "removedLookup = " + removedLookup);
      removeFile(listFile[del]);
      // The size is recomputed after each deletion, so each pass of the loop removes exactly one
      // entry.
      currentSize = cacheSize(cacheDir);
    }
  }

  /**
   * Recursive: a directory counts the sizes of every file beneath it, and a missing path counts as
   * zero.
   */
  private long cacheSize(File fobj) {
    long retSize = 0;

    if (!fobj.exists()) {
      return 0;
    }
    if (fobj.isDirectory()) {
      File[] listFile = fobj.listFiles();
      if (listFile != null) {
        for (int i = 0; i < listFile.length; i++) {
          retSize += cacheSize(listFile[i]);
        }
      }
      Log.d("FileCacheHandler", "current size: " + retSize);
      return retSize;
    } else {
      retSize = fobj.length();
      return retSize;
    }
  }

  public boolean containsFile(Context context, String name) {
    synchronized (fileCacheLookupTable) {
      // A name in the set answers true without touching the disk. Otherwise a file found on disk,
      // for example one left by an earlier process, is added so later checks skip the disk.
      if (fileCacheLookupTable.contains(name)) {
        return true;
      } else {
        File f = new File(getCacheDir(context), name);
        if (f.exists()) {
          fileCacheLookupTable.add(name);
          return true;
        }
        return false;
      }
    }
  }

  public void removeFile(Context context, String name) {
    synchronized (fileCacheLookupTable) {
      fileCacheLookupTable.remove(name);
      removeFile(new File(getCacheDir(context), name));
    }
  }

  private void removeFile(File fobj) {

    if (fobj.exists()) {
      // Children are deleted first because File.delete fails on a directory that is not empty.
      if (fobj.isDirectory()) {
        File[] listFile = fobj.listFiles();
        if (listFile != null) {
          for (int i = 0; i < listFile.length; i++) {
            removeFile(listFile[i]);
          }
        }
        Log.d("FileCacheHandler", "removing " + fobj.getName());
        fobj.delete();
      } else {
        Log.d("FileCacheHandler", "removing " + fobj.getName());
        fobj.delete();
      }
    }
  }

  public File createTempFile(Context context, String prefix) {
    File cacheDir = getCacheDir(context);
    try {
      // A null suffix gives the name a .tmp ending. The prefix must be at least three characters,
      // which ntv meets. Any IOException yields null.
      return File.createTempFile(prefix, null, cacheDir);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  public File cacheFile(Context context, InputStream input) {
    File currentFile = createTempFile(context, "ntv");
    if (currentFile != null) {
      return saveToCache(context, input, currentFile);
    }
    return null;
  }

  public File saveToCache(final Context context, final InputStream input,
      final File target) {
    // The copy runs on a new thread, so input must stay open until that thread has read it, and
    // the thread itself never closes input.
    new Thread() {
      @Override
      public void run() {

        try {
          if (target != null) {

            synchronized (fileCacheLookupTable) {
              // Files from createTempFile already exist, so this only creates targets passed in by
              // other callers.
              if (!target.exists()) {
                target.createNewFile();
              }

              Log.d(TAG, "cacheFile: name = " + target.getName());

              broomCache(getCacheDir(context));

              OutputStream output = new FileOutputStream(target);
              try {
                StreamUtil.pump(input, output);
              } finally {

                // The output is closed even if copying fails, but unlike cacheFile the partial
                // file is kept and its name is not added to the set.
                output.close();
              }

              fileCacheLookupTable.add(target.getName());
            }
          }
        } catch (Exception e) {
          Log.e(TAG, "writeFile: " + target.getName(), e);
          e.printStackTrace();
        }
      }
    }.start();
    // Returned before the background write finishes, so the file may still be empty or partial. A
    // null target is returned as null and nothing is written.
    return target;
  }

}
