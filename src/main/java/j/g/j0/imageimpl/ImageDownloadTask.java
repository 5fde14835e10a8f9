/*
 * Holds every argument of one ImageDownloadService.downloadImage call so the call can be passed
 * around as a Runnable and run later. run forwards the stored values unchanged, and the service
 * hands the result to the stored callback.
 */
package j.g.j0.imageimpl;

import android.content.Context;

import com.bytedance.notification.supporter.ImageDownloadService;

import j.g.j0.imageapi.BitmapCallback;

public class ImageDownloadTask implements Runnable {
  public final BitmapCallback callback;
  public final Context context;
  public final String imageUrl;
  public final String fileName;
  public final ImageDownloadService service;
  /**
   * Only passed through as the cache flag of downloadImage; what it does is up to the service.
   */
  public final boolean useCache;

  public ImageDownloadTask(ImageDownloadService imageDownloadService, Context context,
      String imageUrl, String fileName, boolean useCache, BitmapCallback bitmapCallback) {
    this.service = imageDownloadService;
    this.context = context;
    this.imageUrl = imageUrl;
    this.fileName = fileName;
    this.useCache = useCache;
    this.callback = bitmapCallback;
  }

  @Override
  public void run() {
    this.service.downloadImage(this.context, this.imageUrl, this.fileName, this.useCache, this.callback);
  }
}
