/*
 * Puts a loaded bitmap into a share item's icon view; recycled bitmaps are skipped and failures
 * change nothing.
 */
package app.share.panel3;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import j.g.x0.a.b.a.listener.BitmapCallback;

public class IconCallback implements BitmapCallback {

  public final ItemViewHolder holder;


  public IconCallback(ShareItemAdapter shareItemAdapter, ItemViewHolder itemViewHolder) {
    this.holder = itemViewHolder;
  }

  @Override
  public void onSuccess(final Bitmap bitmap) {
    if (!bitmap.isRecycled()) {
      // The image is set through a main-looper Handler because views must be touched on the main
      // thread.
      Handler handler = new Handler(Looper.getMainLooper());
      Runnable action = new Runnable() {
        @Override
        public void run() {
          holder.icon.setImageBitmap(bitmap);
        }
      };
      handler.post(action);
    }
  }

  @Override
  public void onFailed() {
  }
}
