/*
 * Lets the user drag the background image under a fixed crop frame, then renders the framed region
 * into a bitmap, uploads it and sets it as the room icon. The gesture detector moves the image by
 * changing its start and top margins, clamped around the frame's position captured on the first
 * touch. doCropBackground reads the same margins to line the canvas up with the frame, so both
 * must use the same layout params. The init block attaches CropTouchListener to the root layout,
 * and doCropBackground needs the views laid out, since zero sizes make bitmap creation fail.
 */
package app.room.crop

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import app.image.upload.ImageUploader
import app.image.upload2.ImageUploadEvent
import app.ui.binding2.ItemCardBinding
import app.room.data.RoomSessionManager
import app.ui.base.BaseActivity
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Presenter for cropping the room icon out of the background image.
 */
class RoomIconCropPresenter(
    val activity: BaseActivity,
    private val binding: ItemCardBinding
) {

    private var originLeft = 0
    private var originTop = 0
    private var maxLeftShift = 0
    private var minTopShift = 0

    /**
     * The same upload event is passed as the task for every upload from this presenter.
     */
    private val cacheKey = ImageUploadEvent("room_icon_crop")

    val gestureDetector = GestureDetectorCompat(binding.rootLayout.context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                // Pinning a MATCH_PARENT width to the measured size makes margin changes move the
                // image instead of resizing it.
                if (binding.avatarImage.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    binding.avatarImage.apply {
                        layoutParams.width = width
                        layoutParams.height = height
                    }
                }

                // A zero originLeft means the bounds are not yet captured, so they are read once;
                // if the frame's left really is 0 they are re-read on every down.
                if (originLeft == 0) {
                    originLeft = binding.actionImage.left
                    maxLeftShift = -originLeft
                    originTop = binding.actionImage.top
                    minTopShift = -originTop
                }
                // Returning true from onDown is what lets the detector go on to deliver scroll
                // events.
                return true
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                binding.avatarImage.apply {
                    layoutParams = (layoutParams as FrameLayout.LayoutParams)
                        .apply {
                            // distanceY is the previous position minus the new one, so a 20px drag
                            // down gives -20 and raises topMargin by 20. With the frame top at
                            // 100, the margin stays within -100..100.
                            topMargin = (topMargin - distanceY.toInt()).coerceIn(
                                minTopShift,
                                originTop
                            )
                            marginStart = (marginStart - distanceX.toInt()).coerceIn(
                                maxLeftShift,
                                originLeft
                            )
                        }
                }
                return true
            }
        })

    init {
        binding.rootLayout.setOnTouchListener(CropTouchListener(this))
    }

    suspend fun doCropBackground(): Boolean {
        val width = binding.actionImage.width
        val height = binding.actionImage.height
        // Allocation runs off the main thread; null means it failed, and no upload is tried.
        val bitmap = withContext(Dispatchers.Default) { createBitmap(width, height) } ?: return false
        with(Canvas(bitmap)) {
            save()
            // Shift the background so the crop area lands at the bitmap's origin
            translate(
                (-(binding.actionImage.left
                        - ((binding.avatarImage.layoutParams
                    as? ViewGroup.MarginLayoutParams)?.marginStart
                    ?: 0))).toFloat(),
                (-(binding.actionImage.top - ((binding.avatarImage.layoutParams
                        as? ViewGroup.MarginLayoutParams)?.topMargin
                    ?: 0))).toFloat()
            )
            binding.avatarImage.draw(this)
            restore()
        }
        try {
            val uploadedUrl = ImageUploader.uploadBitmap(bitmap, task = cacheKey)
            // The result is whatever changeRoomIcon reports, given the uploaded URL and the
            // bitmap's size.
            return RoomSessionManager.sessionStateHolder.changeRoomIcon(
                uploadedUrl,
                bitmap.width,
                bitmap.height
            )
        } catch (e: Exception) {
            PiLog.e("Room@Pi", "RoomIconCropPresenter.doCropBackground: upload bitmap failed", e)
            return false
        } finally {
            // The bitmap is recycled after the upload on success, on failure and on exception
            // alike.
            bitmap.recycle()
        }
    }

    private fun createBitmap(width: Int, height: Int): Bitmap? {
        return try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (t: Throwable) {
            PiLog.e("Room@Pi", "RoomIconCropPresenter.doCropBackground: fail to create bitmap", t)
            null
        }
    }

}
