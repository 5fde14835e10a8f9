/*
 * Process-wide chooser settings held in a singleton: the image loader and its optional type, the
 * allowed source tab keys, and a selection cap of 10.
 */
package app.mediachooser.config

import app.media.imageloader.DefaultImageLoader
import app.mediachooser.tab.MediaTab
import ui.imageloader.ImageLoader

object ChooserConfig {

    @JvmField
    internal var loaderType:ImageLoaderType? = null
    @JvmField
    internal var allowedSourceKeys: List<String> =
        listOf(MediaTab.CONTENT_IMAGE.key, MediaTab.LOCAL_IMAGE.key, MediaTab.MATERIAL_LIBRARY.key, MediaTab.LEGAL_GALLERY.key)
    internal var maxSelectCount: Int = 10

    @JvmField
    internal var imageLoader: ImageLoader = DefaultImageLoader()

}
