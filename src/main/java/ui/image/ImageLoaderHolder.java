package ui.image;

/**
 * Process-wide slot for the ImageLoader that Lynx image elements load through; LynxBootstrap.init
 * fills it once with the app's loader.
 */
public final class ImageLoaderHolder {

    public static ImageLoader imageLoader;

    private ImageLoaderHolder() {
    }
}
