/*
 * No-argument task that posts an ImageBindRunnable for the stored adapter, image, holder and index
 * onto the holder's item view so the bind runs on the UI thread; unlike the file callback it
 * leaves the image's local_uri untouched.
 */
package app.mediachooser.image;

import com.bytedance.ugc.publishmediamodel.Image;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class ImagePostTask implements Function0 {
    public final ImagePreviewFragment.PreviewPagerAdapter callback;
    public final Image image;
    public final ImagePreviewFragment.PreviewHolder host;
    public final int index;

    @Override
    public final Object invoke() {
        Objects.requireNonNull(callback);
        host.itemView.post(new ImageBindRunnable(callback, image, host, index));
        return null;
    }

    public ImagePostTask(ImagePreviewFragment.PreviewPagerAdapter callback, Image image,
                         ImagePreviewFragment.PreviewHolder host, int index) {
        this.callback = callback;
        this.image = image;
        this.host = host;
        this.index = index;
    }
}
