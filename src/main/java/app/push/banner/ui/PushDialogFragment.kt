/*
 * Dialog fragment that shows a prepared content view in a top-anchored window without dimming.
 * Touches outside go to the activity behind, and the window takes no focus. contentView and
 * bannerLayoutParams must be set before the fragment is created. onCreate dismisses the fragment
 * when either is missing, and onCreateView returns contentView as is. ensureViews reattaches the
 * content when it has no parent.
 */
package app.push.banner.ui

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.bytedance.android.pi.R

class PushDialogFragment : DialogFragment() {

    companion object {
        /**
         * Fallback window y offset when no layout params are set.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * Only its gravity and topMargin are used, as the window's gravity and y offset.
     */
    var bannerLayoutParams: FrameLayout.LayoutParams? = null
    var contentView: View? = null

    override fun onCreateDialog(
        savedInstanceState: Bundle?
    ): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val win = dialog.window
        if (win != null) {
            // Zero dim together with clearing FLAG_DIM_BEHIND keeps the screen behind fully
            // visible.
            win.setDimAmount(0f)
            // Lets touches outside the window fall through to the activity underneath.
            win.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            // Sets FLAG_NOT_FOCUSABLE so the window does not take input focus away from the
            // activity.
            win.setFlags(flags, flags)
            win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            win.attributes = win.attributes.apply {
                gravity = bannerLayoutParams?.gravity
                    ?: Gravity.TOP
                // For example, params with gravity TOP and topMargin equal to the status bar
                // height place the window just below the status bar.
                y = bannerLayoutParams?.topMargin ?: DEFAULT_FLAG
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        // Neither outside touches nor the back key cancel the dialog, and key events go to
        // BackKeyListener.INSTANCE.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setOnKeyListener(BackKeyListener.INSTANCE)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (contentView == null || bannerLayoutParams == null) {
            // The state-loss variant can run even after state is saved, and the rest of onCreate
            // still runs.
            dismissAllowingStateLoss()
        }
        // Set here so the style is in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.im_inner_push_dialog_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = contentView

    /**
     * Puts the banner's content back into the dialog when the dialog no longer holds it.
     */
    fun ensureViews() {
        val content = contentView ?: return
        // Only reattaches a parentless view, since adding a view that already has a parent throws
        // IllegalStateException.
        if (content.parent == null) dialog?.setContentView(content)
    }
}
