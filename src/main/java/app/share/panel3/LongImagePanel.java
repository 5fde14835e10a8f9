/*
 * Shows a share panel that, when the share content carries a bitmap, grows to fill the screen and
 * displays a scaled copy of that bitmap above the usual rows. bindViews reads the content, resizes
 * the window and root view, and inflates the long-image stub; addRows then draws the image into
 * the view that bindViews found.
 */
package app.share.panel3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.model.ShareContent;

public class LongImagePanel extends SharePanelDialog {
    public ImageView longImageView;
    public ShareContent shareContent;
    public Bitmap image;

    public LongImagePanel(Activity activity) {
        super(activity);
    }

    @Override
    public void addRows() {
        super.addRows();
        // longImageView is assigned only when image was non-null in bindViews, so this same null
        // check keeps addRows from touching an unset view.
        if (image != null) {
            longImageView.setImageBitmap(ShareUtilsKt.scaleBitmapForUpload(image));
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        shareContent = panelContent.getShareContent();
        image = shareContent.getImage();
        if (image != null) {
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.setLayoutParams(lp);

            ViewStub stub = findViewById(R.id.long_image_layout);
            View longImageLayout = stub.inflate();

            longImageView = longImageLayout.findViewById(R.id.long_image_view);



        }

    }
}
