/*
 * Adapts the media chooser fragment for a half-screen album. When its view is created, it makes
 * the root layout non-interactive and hides the title bar's album click area. It also posts a
 * BottomMarginUpdater, so that once the view has been laid out, its height becomes the bottom
 * layout's margin. finishActivity and showActionBarAlbum do not close anything: they post a clear
 * of the attachment holder through mainHandler, and onDestroy clears it directly.
 */
package app.mediachooser.preview

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import app.media.album.MediaContentUris.ImageInfo
import app.media.album.MediaContentUris.ImageSource
import app.mediachooser.image.MediaChooserFragment
import com.bytedance.mediachooser.MediaChooserActivity

/**
 * 半屏相册的图片选择页。
 */
class MediaPreviewFragment : MediaChooserFragment() {

    /**
     * Height last written by BottomMarginUpdater; it stays 0 until the posted runnable runs after
     * layout.
     */
    var panelHeight = 0

    override fun onItemSelected(position: Int) {
        super.onItemSelected(position)
        val mediaItems = this.mediaItems
        val size = mediaItems.size
        // An out-of-range position returns without reading an item, and so does any position when
        // the list is empty.
        if (position < 0 || size <= position) {
            return
        }

        val item = mediaItems[position]
        val isImage = item is ImageInfo
    }

    override fun finishActivity() {
        mainHandler.post { attachmentHolder?.clearAttachments() }
    }

    override fun showActionBarAlbum() {
        (activity as? MediaChooserActivity)?.updateLocalTabDropIcon(false)
        mainHandler.post { attachmentHolder?.clearAttachments() }
    }

    override fun finishSelection() {
        super.finishSelection()
    }

    override fun onItemCheckChanged(item: ImageSource, add: Boolean) {
        if (add) {
            val isImage = item is ImageInfo
        }
    }

    /**
     * Only RelativeLayout params are changed, and reassigning layoutParams makes the view lay
     * itself out again with the new margin; a panel height of 600 gives bottomMargin 600.
     */
    fun applyBottomMargin(panelHeight: Int) {
        bottomLayout?.layoutParams?.let {
            if (it is RelativeLayout.LayoutParams) {
                it.bottomMargin = panelHeight
                bottomLayout?.layoutParams = it
            }
        }
    }
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootLayout?.isClickable = false
        rootLayout?.isFocusable = false
        titleBar?.albumClickLayout?.visibility = View.INVISIBLE

        // 根据根布局高度更新底部间距
        this.view?.let { it.post(BottomMarginUpdater(it, this)) }

        bottomLayout?.isClickable = true

        val argsList = listOf("图片", "图片选择页", "半屏相册", "进入")
    }

    override fun createTypeStyleBundle(): Bundle? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        attachmentHolder?.clearAttachments()
    }
}
