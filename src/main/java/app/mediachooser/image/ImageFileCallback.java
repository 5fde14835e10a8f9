/*
 * Callback that receives a loaded File, stores that file's URI string on the image as its
 * local_uri, then posts an ImageBindRunnable carrying the adapter, image, holder and index to the
 * holder's item view, so the bind runs on the UI thread; a result that is not a File makes the
 * cast throw.
 */
package app.mediachooser.image;

import com.bytedance.ugc.publishmediamodel.Image;

import java.io.File;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class ImageFileCallback implements Function1 {
    public final ImagePreviewFragment.PreviewPagerAdapter callback;
    public final Image image;
    public final ImagePreviewFragment.PreviewHolder host;
    public final int index;

    @Override
    public final Object invoke(Object result) {
        File file = (File) result;
        Objects.requireNonNull(callback);
        image.local_uri = file.toURI().toString();
        host.itemView.post(new ImageBindRunnable(callback, image, host, index));
        return null;
    }

    public ImageFileCallback(ImagePreviewFragment.PreviewPagerAdapter callback, Image image,
                             ImagePreviewFragment.PreviewHolder host, int index) {
        this.callback = callback;
        this.image = image;
        this.host = host;
        this.index = index;
    }
}
