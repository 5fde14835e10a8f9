/*
 * Inflates the loading view into a LottieStateBinding that holds the FrameLayout root and the
 * background and foreground views, and optionally attaches the root to a parent.
 */
package app.ui.room

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.layout.LottieStateBinding
import com.bytedance.android.pi.R

object LoadingViewInflater : (LayoutInflater, ViewGroup?, Boolean) -> LottieStateBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): LottieStateBinding {
        // The parent is passed so its layout params apply, but attaching is done separately below.
        // attachToParent with a null parent throws at parent!!.
        val rootView = inflater.inflate(R.layout.ui_game_room_loading_view, parent, false)
        if (attachToParent) {
            parent!!.addView(rootView)
        }
        // Each missing id throws NullPointerException naming it.
        val binding = LottieStateBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.iv_game_loading_bg)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(R.id.iv_game_loading_bg)
                    )
                ),
            rootView.findViewById(R.id.iv_game_loading_fg)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.resources.getResourceName(R.id.iv_game_loading_fg)
                    )
                ),
        )
        return binding
    }
}
