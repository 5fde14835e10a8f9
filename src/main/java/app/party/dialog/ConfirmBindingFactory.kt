/*
 * Inflates the confirm-dialog layout and wraps its root and three required TextViews in a
 * PartyLabelBinding, which ConfirmDialog uses as its binding factory. The children are looked up
 * in a fixed order. The first one that is absent makes the factory throw, so it never returns a
 * partly filled binding.
 */
package app.party.dialog

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.android.pi.R
import ui.binding.PartyLabelBinding

val ConfirmBindingFactory: (LayoutInflater) -> PartyLabelBinding =
    fun(inflater: LayoutInflater): PartyLabelBinding {
        val view = inflater.inflate(R.layout.party_dialog_confirm, null, false)
        // 逐个查找必需的子 View，缺失时用其 ID 报错
        var missingId = R.id.negativeTextView
        val negativeTextView = view.findViewById<TextView>(R.id.negativeTextView)
        if (negativeTextView != null) {
            missingId = R.id.positiveTextView
            val positiveTextView = view.findViewById<TextView>(R.id.positiveTextView)
            if (positiveTextView != null) {
                missingId = R.id.tv_dialog_title
                val titleTextView = view.findViewById<TextView>(R.id.tv_dialog_title)
                if (titleTextView != null) {
                    return PartyLabelBinding(view as FrameLayout, negativeTextView, positiveTextView, titleTextView)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
