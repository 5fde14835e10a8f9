/*
 * Shows a small bubble dialog near a point on the screen, with one line of text, an arrow and an
 * optional close button. A Builder collects the options and creates the dialog. showWhenLaidOut
 * posts a positioning runnable to the anchor view. showAt inflates the content, lays it out beside
 * or above/below the point, shows the window and plays the enter animation, then schedules
 * automatic dismissal. Dismissal goes through dismissWithReason, which plays the exit animation
 * unless the reason is "lost_focus". It then runs dismissNow, which notifies the listener, closes
 * the window and releases the lifecycle watcher and the timer.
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
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.hybrid.monitor.util.CommonUtils
import app.info.AppUtil
import com.bytedance.android.pi.R
import kotlin.math.max

/**
 * The constructor reads builder.vertical and builder.cancelable, so the builder must be configured
 * before create. The dialog keeps the builder reference, so later option reads see any later
 * changes.
 */
class TipsDialog2(context: Context, @JvmField var builder: Builder) :
    Dialog(context, R.style.tips_dialog_style) {
    lateinit var rootView: View
    lateinit var contentLayout: View
    lateinit var wordTextView: TextView
    lateinit var arrowView: View
    lateinit var animationPlayer: AnimationPlayer
    /**
     * A single shared instance, so removeCallbacks in showAt, dismissNow and the error path
     * cancels exactly the task that was posted.
     */
    @JvmField
    val autoDismissRunnable: Runnable = PopupAutoDismissTask(this)
    /**
     * Set by the first dismissWithReason call so later calls return early. It is cleared only
     * after super.dismiss returns without throwing.
     */
    @JvmField
    var dismissing = false
    /**
     * Held so the same callback object can be unregistered from the application later; it stays
     * null until the first successful registration in showAt.
     */
    @JvmField
    var lifecycleWatcher: Application.ActivityLifecycleCallbacks? = null

    /**
     * Only setPlacement reads this: TOP and BOTTOM select the vertical layout, LEFT and RIGHT the
     * horizontal one.
     */
    enum class Placement {
        LEFT, TOP, RIGHT, BOTTOM
    }

    init {
        // The layout is chosen once, at construction, so changing builder.vertical afterwards does
        // not change the inflated views.
        setContentView(if (builder.vertical) R.layout.tips_dialog_vertical_layout else R.layout.tips_dialog_horizontal_layout)
        setCanceledOnTouchOutside(builder.cancelable)

        // A non-cancelable bubble does not take input focus, so key and input method handling stay
        // with the window underneath.
        if (!builder.cancelable) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
        setOnCancelListener(PopupCancelListener(this))
    }

    /**
     * Notifies the listener before closing the window. The watcher unregistration and timer
     * removal run even when super.dismiss throws, so neither callback stays registered after this
     * call.
     */
    private fun dismissNow(reason: String) {
        if (builder.dismissListener != null) {
            builder.dismissListener!!.onDismiss(reason)
        }
        try {
            super.dismiss()
            dismissing = false
        } catch (e: Exception) {
            builder.dismissListener?.onError(e)
        }
        if (lifecycleWatcher != null) {
            CommonUtils.application.unregisterActivityLifecycleCallbacks(lifecycleWatcher)
        }
        AppUtil.getMainHandler().removeCallbacks(autoDismissRunnable)
    }

    /**
     * Returns the horizontal space taken by everything except the text: bubble, screen and word
     * margins, the divider and close button when shown, and the arrow. For example, margins 8, 12
     * and 10, divider 1, close 16 and a horizontal arrow of 6 sum to 53. The text's maxWidth then
     * becomes the available width minus 53.
     */
    fun measureBubbleSpace(vertical: Boolean, hasClose: Boolean): Int {
        val res = context.resources
        val space = (res.getDimension(R.dimen.tips_dialog_bubble_margin)
                + res.getDimension(R.dimen.tips_dialog_screen_margin)
                + res.getDimension(R.dimen.tips_dialog_word_margin))
        var closeSpace = 0f
        if (hasClose) {
            closeSpace = (res.getDimension(R.dimen.tips_dialog_divider_width)
                    + res.getDimension(R.dimen.tips_dialog_close_size))
        }
        // Vertical bubbles have their arrow above or below the text, so another screen margin is
        // reserved instead of the arrow width.
        val arrowSpace =
            if (vertical) res.getDimension(R.dimen.tips_dialog_screen_margin) else res.getDimension(
                R.dimen.tips_dialog_horizontal_arrow_width
            )
        return (space + closeSpace + arrowSpace).toInt()
    }

    /**
     * Places the bubble to the right of (x, y) when toLeft is true and to its left otherwise,
     * vertically centred on y.
     */
    fun layoutLeftOrRight(x: Int, y: Int, toLeft: Boolean, width: Int) {
        val res = context.resources
        // Width available on the bubble's side: everything right of x when toLeft is true,
        // everything left of it otherwise.
        val leftWidth = if (toLeft) CommonUtils.getScreenWidth() - x else x
        wordTextView.maxWidth = leftWidth - measureBubbleSpace(false, builder.showClose)
        // The measured size is the natural size, limited only by maxWidth.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        val arrowHalfHeight =
            res.getDimension(R.dimen.tips_dialog_horizontal_arrow_height).toInt() / 2
        val contentHalfHeight = rootView.measuredHeight / 2
        val arrowMargin: Int
        // Chooses the arrow's top margin for three cases: an anchor within half a bubble of the
        // top, within half a bubble of the screen bottom, or the centred default. For example,
        // height 100 and arrow half height 6 at y = 500 give margin 44 and a window top of 450.
        if (y < contentHalfHeight) {
            arrowMargin = max(
                y - arrowHalfHeight,
                res.getDimension(R.dimen.tips_dialog_arrow_margin).toInt()
            )
        } else if (CommonUtils.getScreenHeightWithNavBar() - y < contentHalfHeight) {
            arrowMargin = rootView.measuredHeight - width / 2 - arrowHalfHeight
        } else {
            arrowMargin = contentHalfHeight - arrowHalfHeight
        }
        val arrowParams = arrowView.layoutParams as LinearLayout.LayoutParams
        arrowParams.topMargin = arrowMargin
        arrowView.layoutParams = arrowParams

        val left = if (toLeft) x else x - rootView.measuredWidth
        // Shadows the parameter: the window top is the anchor y minus half the measured bubble
        // height.
        val y = y - contentHalfHeight
        val gravity = if (toLeft) Gravity.LEFT else Gravity.RIGHT
        placeWindow(left, y, rootView, gravity)

        // Scale pivot at the arrow centre: (44 + 6) / 100 = 0.5 in the centred example. The x
        // pivot is the edge facing the anchor.
        val animPivotY = (arrowMargin + arrowHalfHeight).toFloat() / rootView.measuredHeight
        val animPivotX = if (toLeft) 0f else 1f
        this.animationPlayer = AnimationPlayer(rootView, animPivotX, animPivotY)
    }

    /**
     * Places the bubble below (toTop) or above (x, y), then slides it horizontally so the arrow
     * sits over x.
     */
    fun layoutTopOrBottom(x: Int, y: Int, toTop: Boolean, centerText: Boolean) {
        val res = context.resources
        val screenWidth = CommonUtils.getScreenWidth()
        wordTextView.maxWidth = screenWidth - measureBubbleSpace(true, builder.showClose)
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        val margin = res.getDimension(R.dimen.tips_dialog_screen_margin).toInt()
        val defArrowMargin: Int = if (builder.centerArrow) {
            rootView.measuredWidth / 2 - res.getDimension(R.dimen.tips_dialog_vertical_arrow_width).toInt() / 2
        } else {
            res.getDimension(R.dimen.tips_dialog_arrow_margin).toInt()
        }
        val arrowWidth = res.getDimension(R.dimen.tips_dialog_vertical_arrow_width).toInt()

        val gravity: Int
        val arrowMargin: Int
        // Largest window left edge that still fits the whole bubble inside the screen width.
        val maxRight = screenWidth - rootView.measuredWidth
        val defGravity = if (centerText) Gravity.LEFT else Gravity.RIGHT

        // Example with screen 1080, bubble 400, margin 24, default arrow margin 20 and arrow width
        // 24. x = 540 takes the default case, margin 20. x = 700 gives maxRight - x = -20, so
        // gravity CENTER_HORIZONTAL and margin 44. x = 1070 is within 24 of the right edge, giving
        // 390.
        if (screenWidth - x < margin) {
            gravity = defGravity
            arrowMargin = rootView.measuredWidth - (screenWidth - x)
        } else if (maxRight - x < margin) {
            gravity = Gravity.CENTER_HORIZONTAL
            arrowMargin = margin - (maxRight - x)
        } else {
            gravity = defGravity
            arrowMargin = defArrowMargin
        }

        // Clamp to the lower bound first, then to the upper bound.
        val minArrowMargin = defArrowMargin
        // Keeps the arrow at least defArrowMargin from both bubble edges. In the example the range
        // is 20 to 400 - 20 - 24 = 356, so 390 becomes 356.
        val arrowMaxMargin = rootView.measuredWidth - defArrowMargin - arrowWidth
        var arrowFixedMargin = arrowMargin
        if (arrowFixedMargin < minArrowMargin) {
            arrowFixedMargin = minArrowMargin
        }
        if (arrowFixedMargin > arrowMaxMargin) {
            arrowFixedMargin = arrowMaxMargin
        }
        val arrowParams = arrowView.layoutParams as LinearLayout.LayoutParams
        arrowParams.leftMargin = arrowFixedMargin
        arrowView.layoutParams = arrowParams

        val arrowHalfWidth = res.getDimension(R.dimen.tips_dialog_vertical_arrow_width).toInt() / 2
        // Moves the window so the arrow centre sits on x: for x = 700 and margin 44 the left edge
        // is 700 - 44 - 12 = 644.
        val left = x - arrowFixedMargin - arrowHalfWidth
        val top = if (toTop) y else y - rootView.measuredHeight
        placeWindow(left, top, rootView, gravity)

        val animPivotX = (arrowFixedMargin + arrowHalfWidth).toFloat() / rootView.measuredWidth
        val animPivotY = if (toTop) 0f else 1f
        this.animationPlayer = AnimationPlayer(rootView, animPivotX, animPivotY)
    }

    /**
     * Must run before either layout method, which uses the views it looks up. The right-close stub
     * is used for vertical bubbles and for horizontal bubbles placed to the right of the anchor.
     */
    fun inflateContent(toLeft: Boolean, toTop: Boolean) {
        val stub = findViewById<ViewStub>(
            if (builder.vertical || toLeft) R.id.tips_content_right_close_stub else R.id.tips_content_left_close_stub
        )
        stub!!.inflate()

        rootView = findViewById(R.id.tips_root)
        contentLayout = findViewById(R.id.tips_content_layout)
        wordTextView = findViewById(R.id.tv_tips_word)
        wordTextView.text = builder.word
        wordTextView.setSingleLine(true)
        wordTextView.setOnClickListener(PopupWordClickListener(this))

        arrowView = findViewById(
            if (builder.vertical) {
                if (toTop) R.id.iv_tips_up_arrow else R.id.iv_tips_down_arrow
            } else {
                if (toLeft) R.id.iv_tips_left_arrow else R.id.iv_tip_right_arrow
            }
        )
        arrowView.setVisibility(View.VISIBLE)

        // The close button and divider are hidden when showClose is false, matching the space
        // measureBubbleSpace leaves out in that case. The button keeps its listener either way.
        val closeBtn = findViewById<View?>(R.id.btn_tips_close)
        if (!builder.showClose) {
            closeBtn!!.setVisibility(View.GONE)
        }
        closeBtn!!.setOnClickListener(PopupCloseListener(this))

        if (!builder.showClose) {
            findViewById<View>(R.id.tips_divider).setVisibility(View.GONE)
        }
    }

    /**
     * Repeat calls made while a dismissal is pending return at once. "lost_focus" closes
     * immediately; any other reason first plays the exit animation and runs dismissNow when it
     * ends. Both paths rely on a layout method having set animationPlayer.
     */
    fun dismissWithReason(reason: String) {
        if (dismissing) {
            return
        }
        dismissing = true

        if (!TextUtils.equals("lost_focus", reason)) {
            animationPlayer.playExit(object : AnimationPlayer.SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    dismissNow(reason)
                }
            })
        } else {
            dismissNow(reason)
        }
    }

    /**
     * LEFT|TOP window gravity makes x and y absolute screen offsets. When the root sits in a
     * FrameLayout, the window is made 5% wider, and x moves left by the extra width for RIGHT or
     * by half of it for CENTER_HORIZONTAL. For example, 400 becomes 420 and a RIGHT bubble's x
     * drops by 20.
     */
    fun placeWindow(x: Int, y: Int, rootView: View, gravity: Int) {
        val window = this.window
        if (window != null) {
            var x = x
            val lp = rootView.layoutParams
            if (lp is FrameLayout.LayoutParams) {
                val width = (rootView.measuredWidth * 1.05).toInt()
                val framLp = rootView.layoutParams as FrameLayout.LayoutParams
                when (gravity) {
                    Gravity.CENTER_HORIZONTAL -> x -= (width - rootView.measuredWidth) / 2
                    Gravity.RIGHT -> x -= width - rootView.measuredWidth
                }
                framLp.gravity = gravity
                rootView.setLayoutParams(framLp)
                window.attributes.x = x
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
            } else {
                window.attributes.x = x
                window.setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            }
            window.attributes.y = y
            window.setGravity(Gravity.LEFT or Gravity.TOP)
            window.attributes.format = PixelFormat.TRANSPARENT
            window.attributes.flags =
                window.attributes.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            window.attributes.flags =
                window.attributes.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes.flags =
                window.attributes.flags or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM

            // For a non-cancelable bubble, touches outside it go through to the windows behind.
            if (!builder.cancelable) {
                window.attributes.flags =
                    window.attributes.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            }
        }
    }

    /**
     * Sends caller and framework dismissals down the immediate, unanimated path; super.dismiss is
     * reached only through dismissNow.
     */
    override fun dismiss() {
        dismissWithReason("lost_focus")
    }

    override fun show() {
        // Intentionally does nothing; the dialog is shown through showWhenLaidOut().
    }

    /**
     * Shows nothing when no text is set. Otherwise the posted runnable receives the anchor and
     * this dialog and runs later on the main thread, not inside this call.
     */
    fun showWhenLaidOut(anchorView: View) {
        if (builder.word.isEmpty()) {
            return
        }

        anchorView.post(PopupPositionRunnable(anchorView, this))
    }

    /**
     * leftOrTop becomes toLeft for horizontal bubbles and centerText for vertical ones;
     * rightOrBottom becomes toTop. lenSpan is used only by the horizontal layout.
     */
    fun showAt(leftOrTop: Boolean, rightOrBottom: Boolean, x: Int, y: Int, lenSpan: Int) {
        try {
            val activity = builder.context
            // A finishing activity gets an error reported to the listener, and nothing is shown.
            if (activity is Activity) {
                if (activity.isFinishing) {
                    builder.dismissListener?.onError(Exception("activity is finishing"))
                    return
                }
            }

            // Order matters: inflation fills the lateinit views, layout creates animationPlayer,
            // and only then is the window shown and animated.
            inflateContent(leftOrTop, rightOrBottom)
            if (builder.vertical) {
                layoutTopOrBottom(x, y, rightOrBottom, leftOrTop)
            } else {
                layoutLeftOrRight(x, y, leftOrTop, lenSpan)
            }

            super.show()
            animationPlayer.playEnter(object : AnimationPlayer.SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    val dismissListener = builder.dismissListener
                    val delay = builder.autoDismissDelay
                    // The auto-dismiss countdown starts only after the enter animation. Removing
                    // first leaves at most one pending task.
                    AppUtil.getMainHandler().removeCallbacks(autoDismissRunnable)
                    AppUtil.getMainHandler().postDelayed(autoDismissRunnable, delay)
                }
            })

            // Replaces any watcher from an earlier showAt, so one is registered per dialog. It
            // dismisses the bubble when any activity next pauses.
            if (lifecycleWatcher != null) {
                CommonUtils.application
                    .unregisterActivityLifecycleCallbacks(lifecycleWatcher)
            }
            lifecycleWatcher = ActivityLifecycleWatcher(this)
            CommonUtils.application
                .registerActivityLifecycleCallbacks(lifecycleWatcher)
        } catch (e: Exception) {
            builder.dismissListener?.onError(e)
            if (lifecycleWatcher != null) {
                CommonUtils.application.unregisterActivityLifecycleCallbacks(lifecycleWatcher)
            }
            AppUtil.getMainHandler().removeCallbacks(autoDismissRunnable)
        }
    }

    /**
     * No-op defaults let callers override only what they need. onDismiss gets the reason string;
     * onError gets exceptions raised while showing or dismissing.
     */
    open class DismissListener {
        open fun onDismiss(message: String) {
        }

        open fun onError(throwable: Throwable) {
        }
    }

    /**
     * Options that TipsDialog2 reads at construction and while showing; each setter returns the
     * builder for chaining.
     */
    class Builder {
        @JvmField
        var context: Context? = null

        @JvmField
        var vertical: Boolean = true

        @JvmField
        var placement: Placement? = null

        @JvmField
        var cancelable: Boolean = true
        @JvmField
        var centerArrow: Boolean = false
        @JvmField
        var cornerRadius: Float = 4.0f
        @JvmField
        var showClose: Boolean = true
        @JvmField
        var autoPlacement: Boolean = true
        /**
         * Milliseconds passed to postDelayed once the enter animation ends.
         */
        @JvmField
        var autoDismissDelay: Long = 5000L

        @JvmField
        var word: String = ""
        @JvmField
        var dismissListener: DismissListener? = null

        /**
         * Fixes the orientation from the placement and turns automatic placement off.
         */
        fun setPlacement(orientation: Placement): Builder {
            this.placement = orientation
            this.vertical = orientation == Placement.TOP || orientation == Placement.BOTTOM
            this.autoPlacement = false
            return this
        }

        fun setWord(word: String): Builder {
            this.word = word
            return this
        }

        fun setShowClose(showClose: Boolean): Builder {
            this.showClose = showClose
            return this
        }

        fun setCornerRadius(cornerRadius: Float): Builder {
            this.cornerRadius = cornerRadius
            return this
        }

        fun setAutoDismissDelay(autoDismissDelay: Long): Builder {
            this.autoDismissDelay = autoDismissDelay
            return this
        }

        /**
         * Stores the context so showAt can check for a finishing Activity, then builds the dialog
         * around this builder.
         */
        fun create(context: Context): TipsDialog2 {
            this.context = context
            return TipsDialog2(context, this)
        }
    }
}
