/*
 * Receives the loaded bitmap for an image share, writes it as a timestamped JPEG, and reports the
 * saved path or a cancel to an AuthListener. When saving to the album, the file goes to the share
 * directory and is also copied into the media store; otherwise it goes to the cache directory.
 * Each outcome first dismisses the share progress indicator.
 */
package app.share2;

import android.graphics.Bitmap;

import java.io.File;

import account.api.job.ShareUtilsKt;
import app.listener2.AuthListener;
import app.share.util2.ShareProgressHelper;
import app.token.check.ShareManager;
import j.g.x0.a.b.a.listener.BitmapCallback;

public class ImageSaveCallback implements BitmapCallback {
    private final AuthListener callback;
    /**
     * Chooses both the target directory and whether the saved file is copied to the media store.
     */
    private final boolean saveToAlbum;

    public ImageSaveCallback(ImageShareHelper imageShareHelper, AuthListener callback, boolean shareToTimeLine) {
        this.callback = callback;
        this.saveToAlbum = shareToTimeLine;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        ShareProgressHelper.dismissProgress();
        // A recycled bitmap can no longer be written, so it is reported as a cancel.
        if (bitmap.isRecycled()) {
            if (this.callback != null) {
                this.callback.onCancel();
            }

        } else {
            // The millisecond timestamp gives names of the form share_image_<millis>.jpeg.
            String fileName = new StringBuilder("share_image_").append(System.currentTimeMillis()).append(".jpeg").toString();

            String shareDir = this.saveToAlbum ? ShareUtilsKt.getShareDirectory() : ShareUtilsKt.getShareCacheDir();
            if (ShareUtilsKt.saveBitmapToFile(bitmap, shareDir, fileName)) {
                if (this.saveToAlbum) {
                    // The media store copy builds its path with "/" while the reported path uses
                    // File.separator; both are "/" on Android.
                    ShareUtilsKt.copyFileToMediaStore(ShareManager.InstanceHolder.instance.context, shareDir + "/" + fileName, true);
                }

                if (this.callback != null) {
                    this.callback.onResult(new StringBuilder().append(shareDir).append(File.separator).append(fileName).toString());
                }
            } else if (this.callback != null) {
                this.callback.onCancel();
            }
        }

    }

    @Override
    public void onFailed() {
        ShareProgressHelper.dismissProgress();
        if (this.callback != null) {
            this.callback.onCancel();
        }

    }
}
