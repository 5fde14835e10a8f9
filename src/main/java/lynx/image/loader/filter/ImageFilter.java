package lynx.image.loader.filter;

/**
 * A filter an image config asks to apply to the loaded image (e.g. a blur).
 */
public interface ImageFilter {
}
