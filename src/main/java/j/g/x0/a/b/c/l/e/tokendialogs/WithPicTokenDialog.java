/*
 * Token dialog variant with a cover picture, whose layout depends on whether the model carries
 * sharer info. showAt records that fact before the dialog is created, and getLayoutId reads it in
 * onCreate. loadCoverImage then shows the first picture through the shared controller, posting the
 * bitmap to the main thread, and the cover tap opens details like the title.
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
import app.share.dialog.ShareDialogHost;
import j.g.x0.a.b.a.listener.BitmapCallback;
import j.g.x0.a.b.a.model.RecognizeTokenModel;
import app.share.ShareController;

public class WithPicTokenDialog extends BaseTokenDialog {
    public ImageView coverImage;
    /**
     * Chooses the layout. It is false by default and keeps its earlier value when showAt gets a
     * null model.
     */
    public boolean hasUserInfo;

    public WithPicTokenDialog(Activity activity) {
        super(activity);
    }

    @Override // j.g.x0.a.b.c.l.e.tokendialogs.BaseTokenDialog
    public void showAt(RecognizeTokenModel recognizeTokenModel, ShareDialogHost.ShareDialogCallback shareDialogCallback) {
        this.shareInfo = recognizeTokenModel;
        this.listener = shareDialogCallback;
        RecognizeTokenModel recognizeTokenModel2 = this.shareInfo;
        if (recognizeTokenModel2 != null) {
            // Only presence is checked: user info with an empty name still picks the logged-in
            // layout, and the base class then hides the sharer row.
            this.hasUserInfo = recognizeTokenModel2.getShareUserInfo() != null;
        }
    }

    @Override // j.g.x0.a.b.c.l.e.tokendialogs.BaseTokenDialog
    public int getLayoutId() {
        // For example, a model with user info gets the withpic login layout and one without it
        // gets the unlogin layout; this relies on showAt having run before onCreate.
        return this.hasUserInfo ? R.layout.share_sdk_article_withpic_login_token_dialog : R.layout.share_sdk_article_withpic_unlogin_token_dialog;
    }

    @Override // j.g.x0.a.b.c.l.e.tokendialogs.BaseTokenDialog
    public void setupCoverClick() {
        ImageView imageView = this.coverImage;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    WithPicTokenDialog.this.onDetailClick();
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
        // Only the first picture is loaded; a null or empty list leaves the layout's default
        // cover.
        if (this.shareInfo.getPics() != null && this.shareInfo.getPics().size() > 0) {
            String url = this.shareInfo.getPics().get(0).getUrl();
            ShareController.Holder.instance.loadImage(url, new BitmapCallback() {
                @Override // j.g.x0.a.b.a.listener.BitmapCallback
                public void onSuccess(final Bitmap bitmap) {
                    // The callback thread is not assumed, so the bitmap is applied on the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            // Null or recycled bitmaps are skipped, since drawing a recycled
                            // bitmap throws.
                            if (WithPicTokenDialog.this.coverImage != null && bitmap != null && !bitmap.isRecycled()) {
                                WithPicTokenDialog.this.coverImage.setImageBitmap(bitmap);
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
}
