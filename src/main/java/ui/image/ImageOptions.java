/*
 * Empty marker type for options passed to ImageLoader.load.
 */
package ui.image;

public interface ImageOptions {

}
