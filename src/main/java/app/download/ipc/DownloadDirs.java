/*
 * Picks a usable download directory path. It falls back from the requested directory to the app's
 * external Downloads files directory, and then to the app's internal files directory.
 */
package app.download.ipc;

import android.content.Context;
import android.os.Environment;

import download.service.DownloadManager;

import java.io.File;

public class DownloadDirs {
  /**
   * Returns the absolute path of the first candidate that already exists as a directory or can be
   * created as one. The internal files directory is used without any check.
   */
  public static String getDownloadDir(File file) {
    String downloadDir;
    Context context = DownloadManager.getContext();
    if (!isWritableDir(file)) {
      File ext = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
      if (!isWritableDir(ext)) {
        downloadDir = DownloadManager.getContext().getFilesDir().getAbsolutePath();
      } else {
        downloadDir = ext.getAbsolutePath();
      }
    } else {
      downloadDir = file.getAbsolutePath();
    }
    return downloadDir;
  }

  /**
   * True only when the directory is non-null and, after being created along with any missing
   * parents, is a directory. Any exception, such as a SecurityException, yields false.
   */
  public static boolean isWritableDir(File dir) {
    if (dir == null) {
      return false;
    } else {
      boolean exists = false;
      try {
        exists = dir.exists();
        if (!exists) {
          boolean mkdirs = dir.mkdirs();
          if (!mkdirs) {
            return false;
          }
        }

        boolean directory = dir.isDirectory();
        return directory;
      } catch (Exception e) {
        return false;
      }
    }
  }
}
