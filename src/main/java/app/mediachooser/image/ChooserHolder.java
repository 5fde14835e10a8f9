/*
 * Album item that only keeps a reference to its chooser fragment.
 */
package app.mediachooser.image;

public final class ChooserHolder implements AlbumGridAdapter.AlbumItem {
    public final MediaChooserFragment chooser;

    public ChooserHolder(MediaChooserFragment chooser) {
        this.chooser = chooser;
    }
}
