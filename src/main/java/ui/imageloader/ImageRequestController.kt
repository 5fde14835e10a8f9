/*
 * Lifecycle-bound image loading: created, then started and stopped with its host, loading Uris
 * into ImageViews.
 */
package ui.imageloader

import android.net.Uri
import android.widget.ImageView

interface ImageRequestController {

    fun onCreate()

    fun onStart()

    fun onStop()

    fun loadImage(view: ImageView?, uri: Uri, width: Int?, height: Int?, placeholder: Int?, callback: ImageCallback?)

}
