/*
 * Saves bitmaps as files in a "proxy_icon_files" directory under the app's private files
 * directory, naming each file after the caller's name. saveBitmap creates that directory the first
 * time it is needed and returns without writing if it cannot. Each bitmap is PNG-encoded straight
 * into its file.
 */
package j.g.j0.imageimpl;

import android.content.Context;
import android.graphics.Bitmap;

import app.util.CommonUtils;

import j.g.j0.imageapi.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IconFileCache implements ImageCache {
  public final File cacheDir;

  public IconFileCache(Context context) {
    this.cacheDir = new File(context.getFilesDir(), "proxy_icon_files");
  }

  public final String fileNameFor(String name) {
    // With the name "logo" this gives "logo.jpg" inside cacheDir.
    return CommonUtils.concatStrings(name, ".jpg");
  }

  public void saveBitmap(String name, Bitmap bitmap) {
    File file = this.cacheDir;
    if (file == null) {
      return;
    }
    if (!file.exists() && !this.cacheDir.mkdir()) {
      return;
    }
    FileOutputStream fileOutputStream = null;
    try {
      fileOutputStream = new FileOutputStream(new File(this.cacheDir, fileNameFor(name)));
      // PNG is lossless, so the quality argument of 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Closing in finally releases the file even when compress threw, and errors from flush or
      // close are swallowed.
      if (fileOutputStream != null) {
        try {
          fileOutputStream.flush();
          fileOutputStream.close();
        } catch (Throwable ignored) {
        }
      }
    }
  }
}
