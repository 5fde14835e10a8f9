/*
 * Shows a sliding explanation banner at the top of the current activity while a system permission
 * request is pending, and slides it away when the request is answered. Once registered with
 * PermissionHelper, onRequest picks one explanation for the requested permissions and schedules a
 * BannerShowTask on the main handler. That task calls showUseExplainBanner, which adds the view to
 * OverlayManager tagged with the explanation's tag. onResponse cancels a still-pending task, finds
 * the overlay view by that tag and animates it out, after which BannerRemoveListener removes it.
 */
package com.bytedance.android.pi.ui.widget

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.hybrid.monitor.util.CommonUtils.dpToPx
import app.hybrid.monitor.util.CommonUtils.getAppContext
import app.hybrid.monitor.util.CommonUtils.getScreenWidth
import app.hybrid.monitor.util.immersionStatusBarHeight
import app.hybrid.monitor.util.lazyViewBinding
import app.hybrid.monitor.util.toFrameLayoutParams
import app.im.avatar.DialogInfo
import app.info.AppUtil
import app.permission.PermissionCallback
import app.permission.PermissionHelper
import app.slide.preview.ActivityStack
import app.ui.swipe.OverlayManager
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.permission.IPermissionService
import com.bytedance.android.pi.ui.databinding.UiPermissionUseExplainBannerBinding

class PermissionTipsBanner : PermissionCallback, IPermissionService {
    /**
     * Explanation chosen by the latest onRequest, or null when none of its permissions matched;
     * onResponse reads it to know which tag to dismiss.
     */
    private var permissionExplain: DialogInfo? = null
    /**
     * Pending show task, kept so onResponse can cancel it if the answer arrives within the 400 ms
     * delay.
     */
    private var task: BannerShowTask? = null

    /**
     * Runnable posted by onRequest; it looks up the top activity only when it runs, so nothing is
     * shown if no activity is on top by then.
     */
    class BannerShowTask(
        val banner: PermissionTipsBanner,
        val explain: DialogInfo
    ) : Runnable {
        override fun run() {
            val activity = ActivityStack.getTopActivity() ?: return
            val descBanner = explain
            // Rests the banner 8dp below the status bar; the same sum is recomputed as the start
            // of each dismiss animation.
            val topOffset = immersionStatusBarHeight(activity) +
                    dpToPx(getAppContext(), 8f)

            banner.showUseExplainBanner(activity, descBanner, topOffset)
        }
    }

    /**
     * Detaches the banner from OverlayManager only once its slide-out animation ends, so the view
     * stays attached while it is still moving.
     */
    class BannerRemoveListener(val view: View): AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            OverlayManager.removeView(view)
        }
    }

    override fun onRequest(permissions: Array<String>) {
        // Without a top activity the strings cannot be loaded, so the method returns early and
        // permissionExplain keeps its previous value.
        val activity = ActivityStack.getTopActivity() ?: return
        // Branches are tried in order and the first match wins: for example [CAMERA,
        // READ_EXTERNAL_STORAGE] yields the storage explanation, and a request with none of the
        // listed permissions yields null and shows nothing.
        permissionExplain = when {
            permissions.any {
                val storagePermissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                it in storagePermissions
            } -> {
                DialogInfo(activity.getString(R.string.permission_storage_use_explain_title),
                    activity.getString(R.string.permission_storage_use_explain_content),
                    "permission_storage"
                )
            }
            permissions.any {
                val cameraPermissions = arrayOf(
                    Manifest.permission.CAMERA
                )
                it in cameraPermissions
            } -> {
                DialogInfo(activity.getString(R.string.permission_camera_use_explain_title),
                    activity.getString(R.string.permission_camera_use_explain_content),
                    "permission_camera"
                )
            }
            permissions.any {
                val cameraPermissions = arrayOf(
                    Manifest.permission.RECORD_AUDIO
                )
                it in cameraPermissions
            } -> {
                DialogInfo(activity.getString(R.string.permission_record_audio_use_explain_title),
                    activity.getString(R.string.permission_record_audio_use_explain_content),
                    "permission_record_audio"
                )
            }
            permissions.any {
                val calendarPermissions = arrayOf(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
                )
                it in calendarPermissions
            } -> {
                DialogInfo(activity.getString(R.string.permission_calendar_use_explain_title),
                    activity.getString(R.string.permission_calendar_use_explain_content),
                    "permission_calendar"
                )
            }
            else -> {
                null
            }
        }

        permissionExplain?.let {
            val descBanner = it
            task = BannerShowTask(this, descBanner)
            // The 400 ms delay gives onResponse the chance to cancel the task, so a request
            // answered within it never shows a banner.
            AppUtil.getMainHandler().postDelayed(task!!, 400)
        }
    }

    override fun onResponse(permissions: Array<String>, allGranted: Boolean) {
        // Unregisters on every response, so later requests get no banner until registerListener is
        // called again.
        PermissionHelper.callbacks.remove(this)
        // Cancelling has no effect if the task already ran; in that case the tag lookup below
        // finds the shown view and dismisses it.
        task?.let { AppUtil.getMainHandler().removeCallbacks(it) }

        val activity = ActivityStack.getTopActivity() ?: return
        // The view is matched by tag across every overlay layer; if the task was cancelled before
        // it ran, no view carries the tag and the method returns without logging.
        permissionExplain?.let {
            // Find the overlay view tagged with this explanation
            val view = OverlayManager.viewsByLayer.keys.firstNotNullOfOrNull { key ->
                OverlayManager.viewsByLayer[key]?.firstOrNull { v -> v.tag == it.tag }
            } ?: return
            val statusBarHeight = immersionStatusBarHeight(activity) +
                    dpToPx(getAppContext(), 8f)
            view.dismissUseExplainBanner(statusBarHeight)
            PiLog.i("PermissionTipsBanner",
                "dismissUseExplainBanner, title = ${it.title}, content = ${it.content}, tag = ${it.tag}")
        }
    }

    override fun registerListener() {
        PermissionHelper.callbacks.add(this)
    }

    override fun unregisterListener() {
        PermissionHelper.callbacks.remove(this)
    }

    /**
     * Slides the banner up from topMargin to minus its own height by changing its top margin on
     * each frame, so it ends fully above the screen top before BannerRemoveListener removes it.
     */
    private fun View.dismissUseExplainBanner(topMargin: Float) {
        val existingView = this

        val startTop = topMargin
        val endTop = - existingView.height.toFloat()
        ValueAnimator.ofFloat(startTop, endTop).apply {
            duration = 400

            addUpdateListener {
                val lp = existingView.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = (it.animatedValue as Float).toInt()
                existingView.requestLayout()
            }
            addListener(BannerRemoveListener(existingView))
            start()
        }
    }

    /**
     * Inflates a new banner view on each call, fills in the title and content, and slides it down
     * from above the screen to top over 400 ms.
     */
    fun showUseExplainBanner(context: Context, descBanner: DialogInfo, top: Float) {
        val binding = context.lazyViewBinding(UiPermissionUseExplainBannerBinding::inflate).value

        binding.tvPermissionExplainTitle.text = descBanner.title
        binding.tvPermissionExplainContent.text = descBanner.content

        // The tag is what onResponse searches OverlayManager for, so it must match the tag of the
        // DialogInfo held in permissionExplain.
        binding.root.tag = descBanner.tag
        // Tapping dismisses the banner early; once BannerRemoveListener has removed it, a later
        // onResponse finds no tagged view and returns.
        binding.root.setOnClickListener {
            val activity = ActivityStack.getTopActivity() ?: return@setOnClickListener
            val statusBarHeight = immersionStatusBarHeight(activity) +
                    dpToPx(getAppContext(), 8f)
            binding.root.dismissUseExplainBanner(statusBarHeight)
        }

        // The width takes 16dp off the screen width; on a screen 1080 px wide at density 3 that is
        // 1080 - 48 = 1032 px, placed 24 px from the left at layer 15.
        val width = getScreenWidth() - dpToPx(getAppContext(), 16f)
        val leftTopMargin = dpToPx(getAppContext(), 8f)
        OverlayManager.addOverlay(binding.root, width, ViewGroup.LayoutParams.WRAP_CONTENT,
            leftTopMargin, 0, 15)

        val startTop = - binding.root.height.toFloat()
        val endTop = top
        ValueAnimator.ofFloat(startTop, endTop).apply {
            duration = 400

            addUpdateListener {
                // Supplies margin layout params if the overlay gave the view none, so the cast
                // below does not meet null.
                if (binding.root.layoutParams == null) {
                    binding.root.layoutParams = WindowManager.LayoutParams(
                        width, ViewGroup.LayoutParams.WRAP_CONTENT, leftTopMargin, 0,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.OPAQUE
                    ).toFrameLayoutParams()
                }

                val lp = binding.root.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = (it.animatedValue as Float).toInt()
                binding.root.requestLayout()
            }
            start()
        }

        PiLog.i("PermissionTipsBanner",
            "showUseExplainBanner, title = ${descBanner.title}, content = ${descBanner.content}, tag = ${descBanner.tag}")
    }

    companion object
}
