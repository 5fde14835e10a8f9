/*
 * Shows a status overlay with an icon and a message, spinning the icon while loading or showing a
 * static icon on error. The Builder holds the message, state and cancelable flag, and onCreate
 * reads them once. dismiss stops any spinner that onCreate started.
 */
package app.ui.dialog2

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.animation.LinearInterpolator
import app.ui.dialog.BaseBindingDialog
import app.ui.layout.IconLabelBinding
import com.bytedance.android.pi.R

internal class StatusDialog(
    context: Context,
    val builder: Builder
) : BaseBindingDialog<IconLabelBinding>(context, R.style.Pi_Dialog_NoBackground, StatusInflater) {
    override fun isDismissible(): Boolean = builder.cancelable

    override fun onBackPressed() {
        // The back key never closes this dialog.
    }

    private var spinAnimator: ObjectAnimator? = null

    override fun dismiss() {
        // The animator repeats forever, so it is cancelled here; otherwise it would keep running
        // after the dialog closes.
        spinAnimator?.cancel()
        spinAnimator = null
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.labelView.text = builder.message
        when (builder.state) {
            LoadState.LOADING -> {
                binding.iconView.setImageResource(R.drawable.ui_ic_dialog_status_loading)
                // One full turn every 600 ms at a steady speed, with no end.
                spinAnimator = ObjectAnimator.ofFloat(binding.iconView, "rotation", 0f, 360f)
                    .setDuration(600L)
                spinAnimator?.apply {
                    repeatCount = ObjectAnimator.INFINITE
                    interpolator = LinearInterpolator()
                    start()
                }
            }
            LoadState.ERROR -> {
                binding.iconView.setImageResource(R.drawable.ui_ic_dialog_status_error)
            }
        }
        builder.apply {
            // This call resolves to the dialog, not the builder, so touching outside never closes
            // the dialog.
            setCanceledOnTouchOutside(false)
        }
    }

    enum class LoadState {
        LOADING,
        ERROR
    }

    class Builder(val context: Context) {
        var message: String = context.getString(R.string.common_loading_text)
        var cancelable: Boolean = true
        var state = LoadState.LOADING
    }
}
