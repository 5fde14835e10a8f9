/*
 * Lets the user drag a background view behind a fixed avatar frame, then exports the part under
 * that frame as a PNG. A gesture detector fed by touches on the root moves the background by
 * changing its start and top margins. Those margins are clamped by bounds read from the avatar on
 * the first touch. doCropBackground draws the background into a bitmap of the avatar's size,
 * shifted by those margins. It then writes the bitmap to a cache file and returns its file URI, or
 * null on any failure.
 */
package app.profile.setup.headicon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import app.cache.CacheDirs
import app.profile.binding.GalleryBinding
import app.ui.base.BaseActivity
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class CropBgPresenter(
    val activity: BaseActivity,
    private val binding: GalleryBinding,
) {
    companion object {
        private const val TAG = "Profile@Pi"
    }

    val gestureDetector: GestureDetectorCompat
    /**
     * The avatar's offset, read on the first touch. Margins stay within [-startLeft, startLeft]
     * and [-startTop, startTop].
     */
    private var startLeft = 0
    private var startTop = 0
    private var minLeft = 0
    private var minTop = 0

    init {
        gestureDetector =
            GestureDetectorCompat(binding.root.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onDown(e: MotionEvent): Boolean {
                        // Pins a MATCH_PARENT background to its measured size, so later margin
                        // changes shift the view instead of shrinking it.
                        if (binding.bg.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                            binding.bg.layoutParams.width = binding.bg.width
                            binding.bg.layoutParams.height = binding.bg.height
                        }
                        // A startLeft of 0 means the bounds are not yet read, so they are read
                        // again on each down until the avatar's left is nonzero.
                        if (startLeft == 0) {
                            startLeft = binding.avatar.left
                            minLeft = -startLeft
                            startTop = binding.avatar.top
                            minTop = -startTop
                        }
                        return true
                    }

                    override fun onScroll(
                        e1: MotionEvent,
                        e2: MotionEvent,
                        distanceX: Float,
                        distanceY: Float
                    ): Boolean {
                        val lp = binding.bg.layoutParams as FrameLayout.LayoutParams
                        // Scroll distances are the old position minus the new one, so subtracting
                        // them moves the view with the finger. For example, margin 10 and
                        // distanceY -5.7 give 10 - (-5) = 15, which is then clamped.
                        lp.topMargin = (lp.topMargin - distanceY.toInt()).coerceIn(minTop, startTop)
                        lp.marginStart =
                            (lp.marginStart - distanceX.toInt()).coerceIn(minLeft, startLeft)
                        // Setting the params again requests a layout, so the move appears on
                        // screen.
                        binding.bg.layoutParams = lp
                        return true
                    }
                })

        // Touches on the root drive the drag of the background
        binding.root.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
    }

    suspend fun doCropBackground(): Uri? {
        val width = binding.avatar.width
        val height = binding.avatar.height
        // createBitmap throws on a zero width or height and can run out of memory on large sizes.
        // Any Throwable gives null, which ends the export.
        val bitmap = withContext(Dispatchers.Default) {
            try {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            } catch (e: Throwable) {
                PiLog.e(TAG, "CropBgPresenter.doCropBackground: fail to create bitmap", e)
                null
            }
        } ?: return null
        val canvas = Canvas(bitmap)
        canvas.save()
        // Places the background point under the avatar's top-left at the bitmap's origin. For
        // example, avatar left 100 and marginStart 30 translate x by -(100 - 30) = -70.
        canvas.translate(
            -(binding.avatar.left - ((binding.bg.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart
                ?: 0)).toFloat(),
            -(binding.avatar.top - ((binding.bg.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                ?: 0)).toFloat()
        )
        binding.bg.draw(canvas)
        canvas.restore()

        return withContext(Dispatchers.IO) {
            val cacheDir = File(CacheDirs.appDir, "profile")
            // The mkdir result is ignored; if the directory is missing, opening the stream throws
            // and the catch below returns null.
            cacheDir.mkdir()
            // The file name is fixed, so each export overwrites the last one.
            val file = File(cacheDir, "head_icon_bg.png")
            try {
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                Uri.fromFile(file)
            } catch (e: Exception) {
                PiLog.e(TAG, "CropBgPresenter.doCropBackground: fail to save bg image", e)
                null
            } finally {
                // Runs on both success and failure; the bitmap must not be used after this.
                bitmap.recycle()
            }
        }
    }
}
