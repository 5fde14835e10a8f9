/*
 * Debounced click handler for a chosen image. It finds the image path's position in the adapter's
 * data and passes the path and index to the owner's selection listener. If there is no listener,
 * nothing happens.
 */
package j.g.e0.media.chooser

import android.view.View
import app.ui.util.DebouncedClickListener
import com.bytedance.mediachooser.image.views.ChosenImageListView

class ChosenImageClickListener(
    private val listView: ChosenImageListView.ChosenImageAdapter,
    private val imagePath: String,
) : DebouncedClickListener() {
    override fun onClicked(view: View?) {
        // indexOf gives -1 when the path is no longer in the list.
        val index = listView.datas.indexOf(imagePath)
        listView.owner.onImageSelectListener?.onImageSelected(imagePath, index)
    }
}
