package app.mediachooser.image;

import com.bytedance.ugc.publishmediamodel.Image;

/** Binds the fetched image into its page on the UI thread, through the adapter's local load. */
public final class ImageBindRunnable implements Runnable {
    private final ImagePreviewFragment.PreviewPagerAdapter adapter;
    private final Image image;
    private final ImagePreviewFragment.PreviewHolder holder;
    private final int index;

    public ImageBindRunnable(ImagePreviewFragment.PreviewPagerAdapter adapter, Image image,
                             ImagePreviewFragment.PreviewHolder holder, int index) {
        this.adapter = adapter;
        this.image = image;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void run() {
        adapter.loadImage(image, holder, index);
    }
}
