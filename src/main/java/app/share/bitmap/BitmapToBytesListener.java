/*
 * Turns the result of a bitmap load into a byte array for a ByteArrayCallback, and dismisses the
 * share progress indicator first on every outcome. A failure or a recycled bitmap is reported as
 * null bytes. In raw mode the bitmap goes to ShareUtilsKt.compressBitmapForPlatform with the alpha
 * flag; otherwise it is encoded in memory as JPEG at quality 85. With a null listener the only
 * effect is the dismissal.
 */
package app.share.bitmap;

import android.graphics.Bitmap;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.listener.BitmapCallback;
import app.share.util2.Logger2;
import app.share.util2.ShareProgressHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapToBytesListener implements BitmapCallback {

    public final ByteArrayCallback listener;
    public final boolean raw;
    public final boolean withAlpha;

    public BitmapToBytesListener(ByteArrayCallback listener, boolean raw, boolean withAlpha) {
        this.listener = listener;
        this.raw = raw;
        this.withAlpha = withAlpha;
    }

    @Override
    public void onFailed() {
        ShareProgressHelper.dismissProgress();
        if (listener != null) {
            listener.onBytes(null);
        }
    }

    @Override
    public void onSuccess(Bitmap response) {
        ShareProgressHelper.dismissProgress();
        // A recycled bitmap can no longer be read, so it is reported as null instead of being
        // compressed.
        if (response.isRecycled()) {
            if (listener != null) {
                listener.onBytes(null);
            }
            return;
        }
        if (listener != null) {

            if (raw) {
                // withAlpha matters only on this path; the JPEG branch below drops any alpha
                // channel.
                byte[] thumbData = ShareUtilsKt.compressBitmapForPlatform(response, withAlpha);
                listener.onBytes(thumbData);
                return;
            }


            ByteArrayOutputStream outputStream = null;
            byte[] bytes = null;
            try {
                outputStream = new ByteArrayOutputStream();
                response.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                bytes = outputStream.toByteArray();
            } catch (Exception e) {
                // If encoding throws, bytes stays null, so the listener is still called once, with
                // null.
                Logger2.throwInDebug(e);
            } finally {
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Logger2.logError("Logger", e.toString());
                    }
                }
            }
            listener.onBytes(bytes);
        }

    }


}
