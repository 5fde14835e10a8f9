/*
 * Starts an image share from the content's image URL, using the top activity on ActivityStack.
 * Sharing to the timeline first goes through a storage-permission check; once allowed, the image
 * is loaded into an ImageSaveCallback that saves it to the album. Otherwise the image is loaded
 * straight away and saved to the cache directory. Loading shows the share progress indicator,
 * which ImageSaveCallback dismisses.
 */
package app.share2;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.listener2.AuthListener;
import app.share.ShareController;
import app.share.util2.ActivityStack;
import app.share.util2.ShareProgressHelper;
import app.share.util2.ShareUtils;
import app.share.util2.ToastUtils;
import j.g.x0.a.b.a.listener.StringCallback;
import j.g.x0.a.b.a.model.ShareContent;

public class ImageShareHelper {
    /**
     * Anything ShareUtilsKt does not recognise as an HTTP URL counts as local.
     */
    public boolean isLocalPath(String url) {
        return !ShareUtilsKt.isHttpUrl(url);
    }

    public void shareImage(final ShareContent shareContent, final AuthListener callback, final boolean shareToTimeLine) {
        // An empty image URL, or no activity on the stack, returns without calling the callback at
        // all.
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            Activity target = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
            // A final copy so the anonymous permission callback can use the activity for its
            // toast.
            final Activity text = target;
            if (text == null) {
                return;
            }

            if (shareToTimeLine) {
                ShareUtils.checkStoragePermission(target, shareContent, new StringCallback() {
                    // Storage permission was refused.
                    @Override
                    public void onResult(String result) {
                        if (callback != null) {
                            callback.onCancel();
                        }

                        ToastUtils.showToast(text, 4, R.string.share_sdk_image_share_save_failed);
                    }

                    // Storage permission is available: load and save the image.
                    @Override
                    public void onCancel() {
                        // The URL is read again when permission arrives, so any change to the
                        // content in the meantime is used.
                        final String imageUrl = shareContent.getImageUrl();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            ShareProgressHelper.showProgress(shareContent);
                            // Passes true directly, which matches shareToTimeLine on this branch.
                            ShareController.Holder.INSTANCE.loadImage(imageUrl, new ImageSaveCallback(ImageShareHelper.this, callback, true));
                        }
                    }
                });
            } else {
                String imageUrl = shareContent.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    ShareProgressHelper.showProgress(shareContent);
                    // shareToTimeLine is false here, so ImageSaveCallback writes to the cache
                    // directory and skips the media store copy.
                    ShareController.Holder.INSTANCE.loadImage(imageUrl, new ImageSaveCallback(this, callback, shareToTimeLine));
                }
            }
        }
    }
}
