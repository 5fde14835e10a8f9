/*
 * Acts as a ViewManager that keeps overlay views in the current activity's decor view. Views are
 * stored per layer. Adding a view records it and attaches it when hostGroup is set; with no host,
 * it only stores converted params for the attach on resume. Moving a laid-out view to a new host
 * leaves a bitmap snapshot in its old parent, and that snapshot is listed in snapshots. Everything
 * is cleared when no activity remains or when the last view is removed.
 */
package app.ui.swipe

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.WindowManager.LayoutParams
import android.widget.ImageView
import app.hybrid.monitor.util.toFrameLayoutParams
import app.slide.preview.ActivityStack
import java.util.TreeMap

@SuppressLint("StaticFieldLeak")
object OverlayManager : ViewManager, ActivityStack.ForegroundListener {
    @JvmField
    val viewsByLayer = TreeMap<Int, ArrayList<View>>()
    @JvmField
    val snapshots = ArrayList<View>()
    @JvmField
    var hostGroup: ViewGroup? = null

    override fun onBackground() {
        // Overlays are dropped only once no activity is left
        if (ActivityStack.getActivityStack().isNotEmpty()) {
            return
        }
        clearAll()
    }

    override fun onForeground() {
    }

    fun addOverlay(
        view: View, width: Int, height: Int, x: Int, y: Int, layer: Int
    ) {
        addViewToLayer(
            view,
            LayoutParams(
                width,
                height,
                x,
                y,
                LayoutParams.TYPE_APPLICATION,
                LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.OPAQUE
            ),
            layer
        )
    }

    fun addViewToLayer(view: View, params: ViewGroup.LayoutParams?, layer: Int) {
        if (params !is LayoutParams) {
            throw IllegalArgumentException("LayoutParams must be WindowManager.LayoutParams")
        }
        viewsByLayer.let {
            val list =
                it[layer]
            // A view already in this layer is ignored, so it is neither duplicated nor
            // re-attached, though it may still sit in other layers.
            if (list?.contains(view) == true) {
                return
            }
            val tmp = list ?: ArrayList()
            tmp.add(view)
            it[layer] = tmp
        }
        hostGroup?.let {
            attachView(it, view, params.toFrameLayoutParams())
        } ?: run {
            view.layoutParams = params.toFrameLayoutParams()
        }
    }

    fun clearAll() {
        hostGroup = null
        for (views in viewsByLayer) {
            views.value.forEach {
                (it.parent as? ViewGroup)?.removeView(it)
            }
        }
        viewsByLayer.clear()
    }

    fun attachView(group: ViewGroup, view: View, params: ViewGroup.LayoutParams?) {
        // 处理快照
        if (view.isLaidOut && view.parent is ViewGroup && view.parent !== group) {
            val snapshot = ImageView(view.context)
            val config = Bitmap.Config.ARGB_4444
            if (!view.isLaidOut) {
                throw IllegalStateException("View needs to be laid out before calling drawToBitmap()")
            }
            val bitmap: Bitmap = Bitmap.createBitmap(view.width, view.height, config)
            val canvas = Canvas(bitmap)
            canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
            view.draw(canvas)
            snapshot.setImageBitmap(bitmap)
            (view.parent as ViewGroup).addView(snapshot, view.layoutParams ?: params)
            snapshots.add(snapshot)
        }
        (view.parent as? ViewGroup)?.removeView(view)
        if (params == null) {
            group.addView(view)
        } else {
            group.addView(view, params)
        }
        // Raises the view above its siblings in the host, so the last one attached is drawn on
        // top.
        view.bringToFront()
    }

    override fun addView(view: View, params: ViewGroup.LayoutParams) {
        addViewToLayer(view, params, 0)
    }

    override fun removeView(view: View) {
        hostGroup?.removeView(view)
        // Empty layers are gathered first, because removing TreeMap entries while iterating it
        // would throw ConcurrentModificationException.
        val layerToRemove: MutableList<Int> = mutableListOf()
        for (entry in viewsByLayer) {
            entry.value.remove(view)
            if (entry.value.isEmpty()) {
                layerToRemove.add(entry.key)
            }
        }
        layerToRemove.forEach {
            viewsByLayer.remove(it)
        }
        if (viewsByLayer.isEmpty()) {
            clearAll()
        }
    }

    /**
     * Only replaces the view's params; it neither re-attaches the view nor changes its layer.
     */
    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        if (params !is LayoutParams) {
            throw IllegalArgumentException("LayoutParams must be WindowManager.LayoutParams")
        }
        view.layoutParams = params.toFrameLayoutParams()
    }
}
