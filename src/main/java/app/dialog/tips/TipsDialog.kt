/*
 * Shows a one-line text tip bubble with an up or down arrow in a window placed at a screen point.
 * showTips runs initViews, which inflates the content and picks the arrow, then positionTips,
 * which measures the bubble, slides the arrow so its centre sits over x, moves the window and
 * builds the AnimationPlayer. Only then is the window shown, the enter animation played and a
 * pause listener registered. Dismissal goes through dismissWithReason, which plays the exit
 * animation unless the reason is "lost_focus", then performDismiss, which unregisters the listener
 * and cancels the auto-dismiss timer. The dismissing flag makes overlapping dismiss requests run
 * once.
 */
package app.dialog.tips

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.PixelFormat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.hybrid.monitor.util.CommonUtils
import app.info.AppUtil
import com.bytedance.android.pi.R

class TipsDialog : Dialog {
    /**
     * Kept for the dialog's life; the constructor, initViews, positionTips and the timer listener
     * all read its settings.
     */
    @JvmField
    val builder: Builder
    lateinit var rootView: View
    lateinit var wordTextView: TextView
    lateinit var arrowView: View

    var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    lateinit var contentLayout: View
    lateinit var animationPlayer: AnimationPlayer
    /**
     * Set when a dismissal starts and cleared only after super.dismiss() returns normally.
     */
    var dismissing: Boolean = false
    /**
     * Posted by AutoDismissListener, and removed in performDismiss and when showTips fails.
     */
    val autoDismissTask: Runnable

    constructor(
        context: Context,
        builder: Builder
    ) : super(context, R.style.tips_dialog_style) {
        this.builder = builder
        this.autoDismissTask = TipAutoDismissTask(this)
        setContentView(R.layout.custom_tips_dialog_vertical_layout)
        // When outside taps must not cancel, the window is made non-focusable so it does not take
        // focus. positionTips also adds FLAG_NOT_TOUCH_MODAL in that case so outside touches reach
        // the windows behind.
        setCanceledOnTouchOutside(builder.cancelableOnOutside)
        if (!builder.cancelableOnOutside) {
            window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
        setOnCancelListener(TipCancelListener(this))
    }

    open class TipsListener() {
        open fun onTipsClick() {
            throw NullPointerException()
        }
    }

    enum class ArrowDirection {
        LEFT, TOP, RIGHT, BOTTOM
    }

    class Builder {
        @JvmField
        var closeIconRes = -1
        @JvmField
        var wordMargin: Float = 12.0f
        /** Whether a click on the tip's word closes it (TipClickListener). */
        @JvmField
        var closeOnClick: Boolean = true
        var context: Context? = null
        @JvmField
        var listener: TipsListener? = null
        @JvmField
        var direction: ArrowDirection? = null
        @JvmField
        var displayDurationMs: Long = 5000
        @JvmField
        var autoDismiss: Boolean = true
        @JvmField
        var word: String = ""
        @JvmField
        var cancelableOnOutside: Boolean = true
        @JvmField
        var arrowRatio: Float = 4.0f
        /**
         * When true, arrowEdgeSpace becomes half the bubble width minus half the arrow width. The
         * lower and upper arrow clamps in positionTips then coincide, so the arrow is always
         * centred: a 400 bubble with a 20 arrow gives 190 for both.
         */
        @JvmField
        var arrowCentered: Boolean = false

        /**
         * Stores the context so showTips can skip showing for a finishing activity.
         */
        fun create(context: Context): TipsDialog {
            this.context = context
            return TipsDialog(context, this)
        }

        fun setListener(listener: TipsListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Choosing a direction also turns autoDismiss off.
         */
        fun setDirection(orientation: ArrowDirection): Builder {
            this.direction = orientation
            this.autoDismiss = false
            return this
        }

        fun setWord(word: String): Builder {
            this.word = word
            return this
        }
    }

    /**
     * Places the bubble so the arrow's centre lands on screen x, with the bubble's top at y for an
     * up arrow and its bottom at y otherwise. It needs the views set by initViews, and it creates
     * animationPlayer, which the animations need.
     */
    fun positionTips(x: Int, y: Int, upArrow: Boolean, below: Boolean) {
        val res = context.resources
        val screenWidth = CommonUtils.getScreenWidth()
        val res2 = context.resources
        // Sum of the bubble and word margins plus the screen margin counted twice; what remains of
        // the screen width caps the word.
        val arrromi =
            res2.getDimension(R.dimen.tips_dialog_bubble_margin) + res2.getDimension(R.dimen.tips_dialog_screen_margin) + res2.getDimension(
                R.dimen.tips_dialog_word_margin
            ) + res2.getDimension(R.dimen.tips_dialog_screen_margin) + 0.0f
        wordTextView.maxWidth = screenWidth - arrromi.toInt()

        // 12 is the Builder default, so only a changed margin is converted with CommonUtils.dpToPx
        // and written as the right margin.
        if (builder.wordMargin != 12.0f) {
            val cxt = CommonUtils.getAppContext()
            val marginPx = CommonUtils.dpToPx(cxt, builder.wordMargin)
            val marginParams =
                wordTextView.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.rightMargin = marginPx
            wordTextView.layoutParams = marginParams
        }

        // Measuring with UNSPECIFIED gives the bubble's natural size before the window is laid
        // out; every measuredWidth and measuredHeight below depends on it.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        rootView.measure(
            widthSpec,
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val safeMargin = res.getDimension(R.dimen.tips_dialog_screen_margin).toInt()
        // Smallest distance from the bubble's left edge to the arrow; maxLimit below is the
        // largest.
        var arrowEdgeSpace: Int
        if (builder.arrowCentered) {
            arrowEdgeSpace = rootView.measuredWidth / 2 - res.getDimension(R.dimen.tips_dialog_vertical_arrow_width)
                .toInt() / 2
        } else {
            arrowEdgeSpace = res.getDimension(R.dimen.tips_dialog_arrow_margin).toInt()
        }
        val arrowWidth = res.getDimension(R.dimen.tips_dialog_vertical_arrow_width).toInt()
        // Rightmost window x that keeps the whole bubble on screen.
        var offsetX = screenWidth - rootView.measuredWidth
        // gravity of the bubble in the window: LEFT (3), RIGHT (5) or CENTER_HORIZONTAL (1)
        var direction = if (below) 3 else 5
        var arrowOffset = 0

        // With screen 1080, bubble 400 and safeMargin 32, x = 1060 takes this branch: 400 − 20 =
        // 380. For x = 1000, 680 − 1000 = −320 < 32 switches to centre gravity with arrowOffset 32
        // + 320 = 352. A small x falls through to arrowEdgeSpace.
        if (screenWidth - x < safeMargin) {
            arrowOffset = rootView.measuredWidth - (screenWidth - x)
        } else {
            if (offsetX - x < safeMargin) {
                direction = 1
                arrowOffset = safeMargin - (offsetX - x)
            } else {
                arrowOffset = arrowEdgeSpace
            }
        }
        // Clamps the arrow between arrowEdgeSpace and the width minus arrowEdgeSpace and arrow
        // width. With edge 24 and arrow 20 on a 400 bubble, 352 stays and 380 becomes 356.
        if (arrowOffset < arrowEdgeSpace) {
            arrowOffset = arrowEdgeSpace
        }
        val maxLimit = rootView.measuredWidth - arrowEdgeSpace - arrowWidth
        if (arrowOffset > maxLimit) {
            arrowOffset = maxLimit
        }
        val layoutParams =
            arrowView.layoutParams as LinearLayout.LayoutParams
        layoutParams.leftMargin = arrowOffset
        arrowView.layoutParams = layoutParams
        val arrowHalf = res.getDimension(R.dimen.tips_dialog_vertical_arrow_width).toInt() / 2
        // Puts the window so the arrow centre meets x. Continuing the example: 1000 − 352 − 10 =
        // 638, and 638 + 352 + 10 = 1000.
        offsetX = x - arrowOffset - arrowHalf
        var offsetY = y
        // A down arrow hangs the bubble above y, so its height is subtracted.
        if (!upArrow) {
            offsetY -= rootView.measuredHeight
        }

        val w = window
        w?.let { window ->
            if (rootView.layoutParams is FrameLayout.LayoutParams) {
                // The window is 5% wider than the bubble. offsetX moves left by the extra width
                // for RIGHT gravity, or half of it for centre, so the bubble stays where computed:
                // 400 becomes 420 and shifts by 20 or 10, while LEFT needs no shift.
                val width = (rootView.measuredWidth * 1.05).toInt()
                val layoutParams2 =
                    rootView.layoutParams as FrameLayout.LayoutParams
                if (direction != 1) {
                    if (direction == 5) {
                        offsetX -= width - rootView.measuredWidth
                    }
                } else {
                    offsetX -= (width - rootView.measuredWidth) / 2
                }
                layoutParams2.gravity = direction
                rootView.layoutParams = layoutParams2
                window.attributes.x = offsetX
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                window.attributes.x = offsetX
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            window.attributes.y = offsetY
            // TOP|LEFT gravity makes attributes.x and y absolute offsets from the screen's
            // top-left.
            window.setGravity(Gravity.TOP or Gravity.LEFT)
            window.attributes.format = PixelFormat.TRANSPARENT
            window.attributes.flags = window.attributes.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            window.attributes.flags = window.attributes.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes.flags = window.attributes.flags or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            if (!builder.cancelableOnOutside) {
                window.attributes.flags = window.attributes.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            }
        }
        // The pivot is the arrow centre as a fraction of bubble width, e.g. (352 + 10) / 400 =
        // 0.905, with y 0 for an up arrow or 1 for a down arrow. The exit shrink therefore
        // collapses into the arrow.
        val arrowCenterX = arrowOffset.toFloat() + arrowHalf.toFloat()
        var arrowRatio = arrowCenterX / rootView.measuredWidth
        var arrowAnchorY = 0.0f
        if (!upArrow) {
            arrowAnchorY = 1.0f
        }
        animationPlayer = AnimationPlayer(rootView, arrowRatio, arrowAnchorY)
    }

    /**
     * A second call on the same dialog fails, since the stub is gone from the hierarchy after its
     * first inflate; showTips catches that.
     */
    fun initViews(upArrow: Boolean) {
        var stub = findViewById<ViewStub>(R.id.custom_tips_content_right_close_stub)
        stub.inflate()

        rootView = findViewById(R.id.tips_root)
        contentLayout = findViewById(R.id.custom_tips_content_layout)

        var tvWord = findViewById<TextView>(R.id.tv_tips_word)

        tvWord.text = builder.word

        tvWord.setSingleLine(true)
        var ttclick = TipClickListener(this)
        tvWord.setOnClickListener(ttclick)

        wordTextView = tvWord

        // Only the arrow matching upArrow is shown; positionTips sets its left margin.
        var varowr = if (upArrow) R.id.iv_tips_up_arrow else R.id.iv_tips_down_arrow

        val arrowView1 = findViewById<View>(varowr)

        arrowView1.visibility = View.VISIBLE

        arrowView = arrowView1

        if (builder.closeIconRes != -1) {
            val tipsClose = findViewById<ImageView>(R.id.btn_tips_close)
            tipsClose?.setImageResource(builder.closeIconRes)
            tipsClose?.visibility = View.VISIBLE
            wordTextView.textSize = 15.0f
        }
    }

    /**
     * Repeat calls during a dismissal return at once. "lost_focus", used by dismiss() and the
     * pause callbacks, closes immediately. Any other reason plays the exit animation first and
     * needs animationPlayer from positionTips.
     */
    fun dismissWithReason(dismissReason: String) {
        if (dismissing) {
            return
        } else {
            dismissing = true
            if (TextUtils.equals("lost_focus", dismissReason)) {
                performDismiss(dismissReason)
            } else {
                var anim =
                    object : AnimationPlayer.SimpleAnimationListener() {
                        override fun onAnimationEnd(animation: Animation) {
                            performDismiss(dismissReason)
                        }
                    }
                animationPlayer.playExit(anim)
            }
        }
    }

    /**
     * Does nothing for an empty word; otherwise defers to AnchorPositionRunnable on the anchor's
     * message queue.
     */
    fun showOnAnchor(anchorView: View) {
        if (builder.word.isEmpty()) {
            return
        }
        anchorView.post(AnchorPositionRunnable(anchorView, this))
    }

    /**
     * dismissing is cleared only when super.dismiss() succeeds. The lifecycle callbacks and timer
     * are cleaned up either way.
     */
    fun performDismiss(dismissReason: String) {
        try {
            super.dismiss()
            dismissing = false
        } catch (e: Exception) {
            // a failed dismiss is ignored
        }
        lifecycleCallbacks?.let { callbacks ->
            CommonUtils.application.unregisterActivityLifecycleCallbacks(callbacks)
        }
        AppUtil.getMainHandler().removeCallbacks(autoDismissTask)
    }

    /**
     * Order matters: initViews sets the lateinit views, positionTips uses them and creates
     * animationPlayer, and playEnter runs on the shown window. Nothing happens for an Activity
     * context that is finishing.
     */
    fun showTips(below: Boolean, upArrow: Boolean, x: Int, y: Int) {
        try {
            val ownerContext = builder.context
            if (ownerContext is Activity) {
                if (ownerContext.isFinishing) {
                    return
                }
            }
            this.initViews(upArrow);
            this.positionTips(x, y, upArrow, below);
            super.show();
            animationPlayer.playEnter(AutoDismissListener(this));

            // Unregisters callbacks from an earlier show before registering new ones, so a dialog
            // holds one registration.
            lifecycleCallbacks?.let { callbacks ->
                CommonUtils.application.unregisterActivityLifecycleCallbacks(callbacks)
            }
            val pauseCallbacks = DismissOnPauseCallbacks(this)
            lifecycleCallbacks = pauseCallbacks
            CommonUtils.application.registerActivityLifecycleCallbacks(pauseCallbacks)
        } catch (e: Exception) {
            lifecycleCallbacks?.let { callbacks ->
                CommonUtils.application.unregisterActivityLifecycleCallbacks(callbacks)
            }
            AppUtil.getMainHandler().removeCallbacks(autoDismissTask)
        }
    }

    /**
     * Cancel also ends here through Dialog.dismiss, so plain dismissals skip the exit animation.
     */
    override fun dismiss() {
        dismissWithReason("lost_focus")
    }

    override fun show() {
        // tips are shown through showTips(); the plain show() does nothing
    }
}
