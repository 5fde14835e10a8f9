/*
 * Relays request results to the LynxImageLoader's listener through onAuxiliaryBitmapLoaded only:
 * successes pass the bitmap and failures pass null. Unlike ImageCacheCallback, it never writes the
 * loader's bitmap field or calls onError, release or cacheBitmap, and it does nothing when no
 * listener is set.
 */
package lynx.image.loader;

import android.graphics.Bitmap;
import android.net.Uri;
import lynx.request.BitmapCallback;

public class ImageLoadCallback extends BitmapCallback {
  public final LynxImageLoader image;
  public final String imageUrl;

  public ImageLoadCallback(LynxImageLoader image, String imageUrl) {
    this.image = image;
    this.imageUrl = imageUrl;
  }

  @Override
  public void onIntermediateFailure(Uri uri, Throwable throwable) {
    LynxImageLoader.LoadListener listener = image.listener;
    if (listener != null) {
      listener.onAuxiliaryBitmapLoaded(imageUrl, null);
    }
  }

  @Override
  public void onIntermediateResult(Uri uri, Bitmap bitmap) {
    LynxImageLoader.LoadListener listener = image.listener;
    if (listener != null) {
      listener.onAuxiliaryBitmapLoaded(imageUrl, bitmap);
    }
  }

  @Override
  public void onFailure(Uri uri, Throwable throwable) {
    // To the listener, a final failure looks the same as an intermediate one: a null bitmap with
    // no cause.
    LynxImageLoader.LoadListener listener = image.listener;
    if (listener != null) {
      listener.onAuxiliaryBitmapLoaded(imageUrl, null);
    }
  }

  @Override
  public void onSuccess(Uri uri, Bitmap bitmap) {
    LynxImageLoader.LoadListener listener = image.listener;
    if (listener != null) {
      listener.onAuxiliaryBitmapLoaded(imageUrl, bitmap);
    }
  }
}
