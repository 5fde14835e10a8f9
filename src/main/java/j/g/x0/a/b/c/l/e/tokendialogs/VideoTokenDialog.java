/*
 * Token dialog variant for video shares that shows the model's first picture as a cover in its own
 * layout. loadCoverImage limits the title to two lines, finds the cover view and has the shared
 * controller load the picture, posting the bitmap to the main thread. setupCoverClick makes the
 * cover open details, the same as the title.
 */
package j.g.x0.a.b.c.l.e.tokendialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import j.g.x0.a.b.a.listener.BitmapCallback;
import app.share.ShareController;

public class VideoTokenDialog extends BaseTokenDialog {
    /**
     * Assigned in loadCoverImage; null before onCreate or when the layout has no such view.
     */
    public ImageView coverImage;

    public VideoTokenDialog(Activity activity) {
        super(activity);
    }

    @Override // j.g.x0.a.b.c.l.e.tokendialogs.BaseTokenDialog
    public void setupCoverClick() {
        ImageView imageView = this.coverImage;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    VideoTokenDialog.this.onDetailClick();
                }
            });
        }
    }

    @Override // j.g.x0.a.b.c.l.e.tokendialogs.BaseTokenDialog
    public void loadCoverImage() {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setMaxLines(2);
        }
        this.coverImage = (ImageView) findViewById(R.id.cover_img);
        // Only the first picture is used; a null or empty list leaves the layout's default cover.
        if (this.shareInfo.getPics() != null && this.shareInfo.getPics().size() > 0) {
            String url = this.shareInfo.getPics().get(0).getUrl();
            ShareController.Holder.instance.loadImage(url, new BitmapCallback() {
                @Override // j.g.x0.a.b.a.listener.BitmapCallback
                public void onSuccess(final Bitmap bitmap) {
                    // onSuccess may arrive on any thread, so the view update is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            // Null or recycled bitmaps are skipped, since drawing a recycled
                            // bitmap throws.
                            if (VideoTokenDialog.this.coverImage != null && bitmap != null && !bitmap.isRecycled()) {
                                VideoTokenDialog.this.coverImage.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                // On failure the cover keeps its layout default.
                @Override // j.g.x0.a.b.a.listener.BitmapCallback
                public void onFailed() {
                }
            });
        }
    }

    @Override // j.g.x0.a.b.c.l.e.tokendialogs.BaseTokenDialog
    public int getLayoutId() {
        return R.layout.share_sdk_video_login_token_dialog;
    }
}
