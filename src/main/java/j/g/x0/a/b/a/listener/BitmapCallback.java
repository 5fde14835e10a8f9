/*
 * Receives a bitmap on success, or a call with no data on failure.
 */
package j.g.x0.a.b.a.listener;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onSuccess(Bitmap bitmap);

    public void onFailed();
}
