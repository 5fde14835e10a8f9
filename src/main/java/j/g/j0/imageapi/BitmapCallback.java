/*
 * Single-method callback that receives a Bitmap when one is delivered.
 */
package j.g.j0.imageapi;

import android.graphics.Bitmap;

public interface BitmapCallback {
  void onBitmapReady(Bitmap bitmap);
}
