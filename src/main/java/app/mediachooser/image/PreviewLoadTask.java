/*
 * Prepares and starts loading one local image preview after instantiateItem posts this task to the
 * page's image view. When local_uri parses as a file URI, it reads the file's dimensions through
 * ChooserConfig.imageLoader, writes them back onto the Image, and reads the file's EXIF
 * orientation. It then records the image's zoom and oversized flags in the adapter and calls
 * onImageShown. Oversized still images go to the adapter's stream-based loadImage. Everything
 * else, GIFs included, is requested through the holder's request controller at screen size, with
 * an ImageLoadCallback reporting the result.
 */
package app.mediachooser.image;

import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import app.mediachooser.config.ChooserConfig;

import com.bytedance.largezoom_view.RotationLargeZoomImageView;
import com.bytedance.ugc.publishmediamodel.Image;

import java.io.File;
import java.net.URI;

public class PreviewLoadTask implements Runnable {

    public final ImagePreviewFragment.PreviewPagerAdapter pagerAdapter;
    public final Image image;
    public final ImagePreviewFragment.PreviewHolder holder;
    public final int position;

    public PreviewLoadTask(
            ImagePreviewFragment.PreviewPagerAdapter previewPagerAdapter,
            Image image,
            ImagePreviewFragment.PreviewHolder holder,
            int position) {
        this.pagerAdapter = previewPagerAdapter;
        this.image = image;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        if (image != null) {
            File file = null;
            // Only a local_uri that parses into a file URI yields a file. A bare path or a parse
            // failure leaves file null, and the stored width and height are kept.
            if (!TextUtils.isEmpty(image.local_uri)) {
                try {
                    URI uri = URI.create(image.local_uri);
                    file = new File(uri);
                } catch (Exception e) {
                }
            }
            if (file != null) {
                Pair pair = ChooserConfig.imageLoader.getImageSize(file);
                int height = (Integer) pair.first;
                int width = (Integer) pair.second;
                int rotation;
                try {
                    // EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees. Any other
                    // value, or any failure to read the file, gives 0.
                    int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt("Orientation", 1);
                    if (orientation == 3) {
                        rotation = 180;
                    } else if (orientation == 6) {
                        rotation = 90;
                    } else if (orientation == 8) {
                        rotation = 270;
                    } else {
                        rotation = 0;
                    }
                } catch (Throwable e) {
                    rotation = 0;
                }
                int[] size = {width, height, rotation};
                image.width = size[0];
                image.height = size[1];
            }
            // GIFs never zoom. The oversized check uses the size just written back.
            pagerAdapter.zoomEnabled.put(image, !image.isGif());
            pagerAdapter.oversizedMap.put(image, pagerAdapter.fragment.isOversized(image.width, image.height));
            pagerAdapter.fragment.onImageShown(position, image);
            // Oversized still images are decoded from the file stream, others go through the image loader
            if (!image.isGif() && pagerAdapter.fragment.isOversized(image.width, image.height)) {
                pagerAdapter.loadImage(image, holder, position);
            } else {
                long startTime = System.currentTimeMillis();
                image.scene = "preview";
                // Uses local_uri when it is set, and falls back to the remote url when it is
                // empty.
                String source = TextUtils.isEmpty(image.local_uri) ? image.url : image.local_uri;
                RotationLargeZoomImageView view = holder.imageView;
                Uri uri = Uri.parse(source);
                ImagePreviewFragment fragment = pagerAdapter.fragment;
                int width = fragment.screenWidth;
                int height = fragment.screenHeight;
                ImageLoadCallback callback = new ImageLoadCallback(pagerAdapter, image, holder, position, startTime);
                view.requestController.loadImage(view, uri, width, height, null, callback);
            }
        }
    }
}
