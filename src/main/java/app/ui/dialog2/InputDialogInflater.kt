/*
 * Builds the PiInputBinding that InputDialog uses. It inflates the input-dialog layout without a
 * parent, then looks up the left and right buttons, the input field, its container and the title.
 * These go to the binding together with the FrameLayout root, in that order, and any missing view
 * fails at once.
 */
package app.ui.dialog2

import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.layout.PiInputBinding
import com.bytedance.android.pi.R

object InputDialogInflater : (LayoutInflater) -> PiInputBinding {
    override fun invoke(inflater: LayoutInflater): PiInputBinding {
        // With a null root, inflate ignores the root element's layout_* attributes.
        val rootView = inflater.inflate(R.layout.ui_dialog_style_input, null, false)
        // The root must be a FrameLayout or the cast throws ClassCastException. Each absent id
        // throws NullPointerException with that id's resource name in the message.
        val binding = PiInputBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.btn_dialog_left)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(R.id.btn_dialog_left)
                    )
                ),
            rootView.findViewById(R.id.btn_dialog_right)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(R.id.btn_dialog_right)
                    )
                ),
            rootView.findViewById(R.id.et_dialog_input)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(R.id.et_dialog_input)
                    )
                ),
            rootView.findViewById(R.id.input_container)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(R.id.input_container)
                    )
                ),
            rootView.findViewById(R.id.tv_dialog_title)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(R.id.tv_dialog_title)
                    )
                )
        )
        return binding
    }
}
