package app.popup.sheet

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout

/**
 * The inner content of a popup that slides in from the bottom or right of the screen.
 *
 * The host supplies it with [config] and [onDismissCallback] (the dismiss event for this view,
 * together with whether the dismissal was cancelable).
 */
class BottomUpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), CenterSheetActions {

    var config: BottomUpConfig = BottomUpConfig()

    /**
     * Assigned by the host to listen for the dismiss transition finishing; the [Boolean] is
     * `cancelable`.
     */
    var onDismissCallback: ((cancelable: Boolean) -> Unit)? = null

    /**
     * Listeners read this when the animation ends, so the latest show, hide or triggerCallback
     * decides the value.
     */
    var cancelable: Boolean = true
    private var viewCache: HashMap<Int, View>? = null

    override fun show() {
        // A finished hide leaves the view INVISIBLE, so it is made visible before it slides back
        // to zero translation.
        visibility = View.VISIBLE
        animate().applyTranslation(
            config.rightIn,
            0f,
            0f
        ).setDuration(BOTTOM_UP_ANIMATION_DURATION_MS).start()
        cancelable = true
    }

    override fun triggerCallback() {
        cancelable = true
        // Slides the view out by the full world size; the host is told only when the animation
        // ends.
        animate().applyTranslation(
            config.rightIn,
            config.worldHeight.toFloat(),
            config.worldWidth.toFloat()
        ).setDuration(BOTTOM_UP_ANIMATION_DURATION_MS).setListener(HideEndListener(this))
            .start()
    }

    override fun hide() {
        cancelable = false
        // Same slide as triggerCallback, but the report is non-cancelable and the view is left
        // INVISIBLE.
        animate().applyTranslation(
            config.rightIn,
            config.worldHeight.toFloat(),
            config.worldWidth.toFloat()
        ).setDuration(BOTTOM_UP_ANIMATION_DURATION_MS).setListener(HideGoneListener(this))
            .start()
    }

    /**
     * Moves along one axis only. For example, rightIn=false with targets (1920, 1080) sets
     * translationY to 1920.
     */
    fun ViewPropertyAnimator.applyTranslation(
        rightIn: Boolean,
        targetBottomUp: Float,
        targetRightIn: Float
    ): ViewPropertyAnimator {
        return if (rightIn) {
            translationX(targetRightIn)
        } else {
            translationY(targetBottomUp)
        }
    }

    /** Finds a child view by id, caching the result. */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // getOrPut treats a null result as absent, so an id that is not found is looked up again
        // on the next call.
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }

    /** Notifies the host when the hide transition completes. */
    private class HideEndListener(private val view: BottomUpView) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // animate() returns the view's shared animator, so the listener is cleared before any
            // later animation can fire it again.
            view.animate().setListener(null)
            view.onDismissCallback?.invoke(view.cancelable)
        }
    }

    /** Notifies the host when the hide transition completes and makes the view invisible. */
    private class HideGoneListener(private val view: BottomUpView) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            view.animate().setListener(null)
            view.onDismissCallback?.invoke(view.cancelable)
            // The host is notified while the view is still visible; the view is hidden afterwards.
            view.visibility = View.INVISIBLE
        }
    }

    companion object {
        /** Incoming/outgoing transition duration in milliseconds. */
        internal const val BOTTOM_UP_ANIMATION_DURATION_MS = 200L
    }
}
