/*
 * Sizes the view so a bitmap keeps its aspect ratio inside a square as wide as the screen.
 * setImageBitmap stores the bitmap and calls updateBitmapSize, which copies its pixel size into
 * imageWidth and imageHeight when adjustEnabled is set and otherwise only raises pendingAdjust.
 * The scaled size is then written into the layout params.
 */
package com.bytedance.android.pi.ui.widget.recyclerview.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class AdjustImageView extends AppCompatImageView {
    public boolean adjustEnabled = true;
    public boolean pendingAdjust;
    public Bitmap bitmap;
    public int imageWidth;
    public int imageHeight;

    public AdjustImageView(Context context,  AttributeSet attrs) {
        super(context, attrs, 0);
        if (pendingAdjust) {
            updateBitmapSize();
            pendingAdjust = false;
        }
    }

    public final void updateBitmapSize(){
        if (adjustEnabled) {
            if (bitmap == null) {
                return;
            }
            imageHeight = bitmap.getHeight();
            imageWidth = bitmap.getWidth();
            invalidate();
        } else {
            pendingAdjust = true;
        }
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateBitmapSize();
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        if(screenWidth > 0){
            double scale = 1.0d;
            if(imageHeight != 0 && imageWidth != 0){
                // Fit the width first, then fit the height if that overshoots: on a 1080-pixel
                // screen 540x270 scales by 2 to 1080x540, while 500x1000 gives 2.16 and a 2160
                // height, so the scale drops to 1.08 and the result is 540x1080.
                scale = 1.0d * screenWidth / imageWidth;
                if(imageHeight * scale > screenWidth){
                    scale = 1.0d * screenWidth/ imageHeight;
                }
            }
            // If either stored size is 0, scale stays 1 and the stored sizes pass through
            // unchanged; with adjustEnabled false they are still the previous bitmap's sizes.
            int targetHeight = (int) (imageHeight * scale);
            int targetWidth = (int) (imageWidth * scale);
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = targetWidth;
            lp.height = targetHeight;
            setLayoutParams(lp);
        }
    }

}
