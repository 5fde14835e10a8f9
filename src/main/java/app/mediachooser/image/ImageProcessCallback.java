/*
 * Once an image has loaded, sets the chooser's crop ratio from the source's own width and height,
 * not the loaded size, and starts the crop launcher with the image URI, the chooser, the value 5
 * and that ratio.
 */
package app.mediachooser.image;

import android.net.Uri;

import app.media.album.MediaContentUris.ImageSource;
import j.g.e0.media.loader.LoadCallback;
import app.ui.util.CropImageLauncher;

import java.util.Objects;

public final class ImageProcessCallback implements LoadCallback {
    public final MediaChooserFragment chooser;
    public final ImageSource imageInfo;
    public final Uri imageUri;

    @Override
    public final void onLoaded(int rotation, int width, int height, String path) {
        Objects.requireNonNull(this.chooser);
        // 旋转 90 或 270 度时宽高互换
        if ((rotation / 90) % 2 == 1) {
            this.chooser.cropRatio = new int[]{this.imageInfo.getImageHeight(), this.imageInfo.getImageWidth()};
        } else {
            this.chooser.cropRatio = new int[]{this.imageInfo.getImageWidth(), this.imageInfo.getImageHeight()};
        }

        CropImageLauncher.INSTANCE.startImageCrop(this.imageUri, this.chooser, 5, this.chooser.cropRatio);
    }

    public ImageProcessCallback(MediaChooserFragment chooser, ImageSource imageInfo, Uri imageUri) {
        this.chooser = chooser;
        this.imageInfo = imageInfo;
        this.imageUri = imageUri;
    }
}
