/*
 * On click, slides a BottomUpView off screen, and ShowEndListener reports the dismissal when the
 * slide ends.
 */
package app.popup.sheet

import android.view.View

/**
 * Slides the view out on click when its cancelable provider allows closing.
 */
class ShowClickListener(private val view: BottomUpView) : View.OnClickListener {
    override fun onClick(v: View) {
        // A null provider compares unequal to true, so the click does nothing.
        if (view.config.cancelableProvider?.canClose() == true) {
            // with(view) brings the member extension applyTranslation into scope for the animator.
            with(view) {
                view.animate()
                    .applyTranslation(
                        view.config.rightIn,
                        view.config.worldHeight.toFloat(),
                        view.config.worldWidth.toFloat()
                    ).setDuration(BottomUpView.BOTTOM_UP_ANIMATION_DURATION_MS)
                    .setListener(ShowEndListener(view.animate(), view))
                    .start()
            }
        }
    }
}
