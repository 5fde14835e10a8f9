/*
 * Glide bitmap transformation that redraws a loaded bitmap into a new ARGB_8888 bitmap whose size
 * and layout come from a UIFilterImage. The steps are an optional blur of the source, an optional
 * tinted, offset and blurred shadow, and then the image itself. The UIFilterImage is reached by
 * casting options to UIFilterImage$a and calling val$OooO00o.get(); when options is null or that
 * returns null, transform hands back the input unchanged. describeOptions flattens the same values
 * into a string that drives equals, hashCode and the disk cache key, so Glide treats instances
 * with equal values as one transformation.
 */
package app.lynx.geckox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bytedance.lynx.tasm.ui.imageloader.BitmapBlur;
import com.bytedance.lynx.tasm.ui.imageloader.UIFilterImage;
import com.bytedance.lynx.tasm.ui.imageloader.UIFilterImage$a;

import java.security.MessageDigest;
import java.util.Arrays;

import ui.image.FilterImageView;
import ui.image.ImageOptions;
import ui.image.ImageView2;
import app.render.core.ui.drawing.style.BorderRadius;

public class BlurredBorderTransformation extends BitmapTransformation {
    /**
     * Shared by every instance; changing it changes every cache key this class produces.
     */
    public static final byte[] ID_BYTES = "com.bytedance.ad.deliver.lynx.1".getBytes(Key.CHARSET);
    /**
     * Must be a UIFilterImage$a whenever it is non-null, because transform and describeOptions
     * cast it; null turns the transformation into a pass-through.
     */
    public ImageOptions options;

    public BlurredBorderTransformation(ImageOptions options) {
        this.options = options;
    }

    /**
     * The cache key is the fixed ID bytes followed by the filter image's values, so different
     * option values get their own disk cache entries.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(describeOptions().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object other) {
        // Instances whose filter images hold the same values are equal. Any two instances without
        // a filter image both describe as an empty string, so they are equal too.
        return other instanceof BlurredBorderTransformation
                && describeOptions().equals(((BlurredBorderTransformation) other).describeOptions());
    }

    @Override
    public int hashCode() {
        // Hashes the same string as equals, which keeps the two consistent.
        return describeOptions().hashCode();
    }

    /**
     * Every filter-image value transform draws with; empty without options or a live filter image.
     */
    private String describeOptions() {
        UIFilterImage image = options == null ? null : ((UIFilterImage$a) options).val$OooO00o.get();
        if (image == null) {
            return "";
        }
        // Fields follow transform's use: four for sourceRect, four for targetRect, output width
        // and height, the source blur radius, shadow blur, shadow colour, shadow x and y offsets,
        // scale mode, and last the border radii.
        return image.Oooo0oo + "," + image.Oooo0oO + "," + image.Oooo + "," + image.OoooO00 + ","
                + image.Oooo000 + "," + image.Oooo00o + "," + image.Oooo00O + "," + image.Oooo0 + ","
                + image.OooOooO + "," + image.OooOooo + "," + image.o00000o0 + "," + image.o00000Oo + ","
                + image.o00000OO + "," + image.o00000O0 + "," + image.o00000O + "," + image.oo0o0Oo + ","
                + Arrays.toString(image.oo000o.OooO0O0().getRadii());
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        UIFilterImage uiFilterImage;
        if (this.options != null && (uiFilterImage = ((UIFilterImage$a) this.options).val$OooO00o.get()) != null) {
            RectF sourceRect = new RectF(uiFilterImage.Oooo0oo, uiFilterImage.Oooo0oO, uiFilterImage.Oooo, uiFilterImage.OoooO00);
            RectF targetRect = new RectF(uiFilterImage.Oooo000, uiFilterImage.Oooo00o, uiFilterImage.Oooo00O, uiFilterImage.Oooo0);
            int filterID = FilterImageView.DEFAULT_FILTER;
            // The null input check runs after the rects are built but before any drawing, and a
            // null input returns null.
            if (toTransform == null) {
                return null;
            }
            int width = uiFilterImage.OooOooO;
            int height = uiFilterImage.OooOooo;
            // The source blur runs only for a positive o00000o0; zero or a negative value skips
            // it.
            if (uiFilterImage.o00000o0 > 0) {
                BitmapBlur.nativeBlur(toTransform, uiFilterImage.o00000o0);
            }
            BorderRadius borderRadius = uiFilterImage.oo000o.OooO0O0();
            RectF contentRect = ImageView2.computeContentRect(width, height, sourceRect, targetRect);
            Path borderPath = ImageView2.buildRoundRectPath(borderRadius, sourceRect, width, height);
            String scaleMode = uiFilterImage.oo0o0Oo;
            BitmapDrawable bitmapDrawable = new BitmapDrawable(toTransform);
            // Bounds are set to the bitmap's intrinsic size before the drawable goes to
            // computeMatrix.
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
            Matrix matrix = ImageView2.computeMatrix(bitmapDrawable, width, height, sourceRect, targetRect, scaleMode);
            // The output size comes from the filter image's OooOooO and OooOooo fields.
            Bitmap create = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(create);
            // Shadow pass: draws the source tinted to one colour via SRC_IN at an offset, then
            // blurs the whole output before the image is drawn on top.
            if (uiFilterImage.o00000Oo > 0) {
                Paint filterImageShadowPaint = new Paint();
                filterImageShadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                filterImageShadowPaint.setColorFilter(new PorterDuffColorFilter(uiFilterImage.o00000OO, PorterDuff.Mode.SRC_IN));
                // save and restoreToCount keep the shadow's translate to the shadow draw only, so
                // the main image below is drawn at the unshifted position.
                int save = canvas.save();
                canvas.translate(uiFilterImage.o00000O0, uiFilterImage.o00000O);
                ImageView2.drawBitmap(canvas, contentRect, borderPath, toTransform, matrix, filterImageShadowPaint);
                canvas.restoreToCount(save);
                BitmapBlur.nativeBlur(create, uiFilterImage.o00000Oo);
            }
            // Second draw with the same rect, path and matrix but a null paint, so the untinted
            // image lands over the blurred shadow.
            ImageView2.drawBitmap(canvas, contentRect, borderPath, toTransform, matrix, null);
            Bitmap bitmap = create;
            return bitmap;
        }
        return toTransform;
    }
}
