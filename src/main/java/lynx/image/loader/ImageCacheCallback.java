/*
 * Feeds request results into a LynxImageLoader: each callback first sets the loader's bitmap field
 * (null on failure) and then hands the same value to its listener when one is set. Only final
 * outcomes do more: failure also reports through onError, and success releases the loader and then
 * caches the new bitmap.
 */
package lynx.image.loader;

import android.graphics.Bitmap;
import android.net.Uri;
import lynx.request.BitmapCallback;

public class ImageCacheCallback extends BitmapCallback {
  public final LynxImageLoader image;
  public final String imageUrl;

  public ImageCacheCallback(LynxImageLoader image, String imageUrl) {
    this.image = image;
    this.imageUrl = imageUrl;
  }

  @Override
  public void onIntermediateFailure(Uri uri, Throwable throwable) {
    image.bitmap = null;
    // The listener field is read once into a local, so the null check and the call use the same
    // reference.
    LynxImageLoader.LoadListener listener = image.listener;
    if (listener != null) {
      listener.onBitmapLoaded(imageUrl, null);
    }
  }

  @Override
  public void onIntermediateResult(Uri uri, Bitmap bitmap) {
    image.bitmap = bitmap;
    LynxImageLoader.LoadListener listener = image.listener;
    if (listener != null) {
      listener.onBitmapLoaded(imageUrl, bitmap);
    }
  }

  @Override
  public void onFailure(Uri uri, Throwable throwable) {
    image.bitmap = null;
    LynxImageLoader.LoadListener listener = image.listener;
    if (listener != null) {
      listener.onBitmapLoaded(imageUrl, null);
    }
    image.onError(throwable, imageUrl);
  }

  @Override
  public void onSuccess(Uri uri, Bitmap bitmap) {
    image.bitmap = bitmap;
    LynxImageLoader.LoadListener listener = image.listener;
    if (listener != null) {
      listener.onBitmapLoaded(imageUrl, bitmap);
    }
    image.release();
    image.cacheBitmap(bitmap, imageUrl);
  }
}
