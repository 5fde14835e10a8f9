/*
 * Keeps a focused Lynx input visible above the soft keyboard by padding and scrolling the content
 * of its nearest AbsLynxUIScroll ancestor. A global layout listener on the window's decor view
 * compares the visible display frame with a reference decor height to detect keyboard show and
 * hide. On show it records the free height in targetPosition and calls adjustForKeyboard. That
 * method picks a strategy from the soft input mode via getKeyboardMode and asks isInputVisible
 * whether the input already clears the keyboard. Otherwise it enlarges the content's bottom
 * padding and requests layout, and the paddingApplied and waitingLayout flags make the next layout
 * pass run the adjustment again until a final positioning call clears them.
 */
package app.input

import android.app.Activity
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ScrollView
import com.bytedance.ies.xelement.input.LynxBaseInputView
import com.zenlafen.tasm.behavior.ui.LynxBaseUI
import com.zenlafen.tasm.behavior.ui.scroll.AbsLynxUIScroll
import j.n.h.v.k_2

/**
 * The listener is installed only when the Lynx context's OooO0O0() is an Activity and the soft
 * input mode is not NONE at construction time, so a later mode change never adds one.
 */
internal class KeyboardAdjuster constructor(inputView: LynxBaseInputView) {
    private var inputView: LynxBaseInputView
    private val lynxContext = inputView.lynxContext
    /**
     * Reused buffer that the listener fills with the window's visible display frame on each layout
     * pass.
     */
    private var visibleFrame: Rect = Rect()
    /**
     * Extra gap in pixels kept between the input's bottom and the keyboard when alignMode is not
     * "center".
     */
    var offset: Int = 0
    /**
     * Compared against "none" (turns adjusting off), "center" and "end"; any other value pads
     * using offset like "end" but passes 0 as contentDelta and scrolls to 0.
     */
    var alignMode: String = "end"
    /**
     * When false, no bottom padding is added and the scroll content's padding is reset to zero
     * instead.
     */
    var adjustEnabled: Boolean = true
    /**
     * Height left above the keyboard minus the top of the nearest scroll ancestor; -1 until the
     * keyboard has been seen once.
     */
    private var targetPosition: Int = -1

    /**
     * Reference full decor view height, captured lazily on the first layout pass.
     */
    private var viewHeight = 0
    /**
     * Keyboard state from the previous pass, used to skip passes with no change.
     */
    private var keyboardVisible: Boolean = false
    /**
     * Set while center alignment waits for targetPosition, so the listener does not skip the next
     * pass.
     */
    private var waitingLayout: Boolean = false
    /**
     * Set after padding was enlarged, so the layout pass it triggers runs the adjustment again.
     */
    private var paddingApplied: Boolean = false

    var enabled = true
    private var keyboardMonitor: k_2? = null
    private var editText: CopyAwareEditText? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        this.inputView = inputView
        if (lynxContext.OooO0O0() is Activity) {
            keyboardMonitor = k_2(lynxContext.OooO0O0())
            this.editText = inputView.mEditText
            if (getKeyboardMode() != AdjustMode.NONE) {
                layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (isAdjustable()) {
                            keyboardMonitor!!.decorView.getWindowVisibleDisplayFrame(visibleFrame)
                            // Height of the window area left uncovered by the keyboard and system
                            // bars.
                            var height: Int = visibleFrame.bottom - visibleFrame.top
                            if (viewHeight == 0) {
                                val view: View = keyboardMonitor!!.decorView
                                viewHeight = view.height
                            }
                            // The keyboard counts as shown when less than 80% of the reference
                            // height stays visible, e.g. 1200/2000 = 0.6 is shown and 1800/2000 =
                            // 0.9 is hidden.
                            val visible = (height.toDouble() / viewHeight) < 0.8

                            // A ratio under 0.4 (e.g. 700/2000) is treated as a transient frame.
                            // The reference height is captured again and no other state changes.
                            if ((height.toDouble() / viewHeight) < 0.4) {
                                viewHeight = keyboardMonitor!!.decorView.height
                                return
                            }

                            // A pass with no visibility change is ignored unless padding or a
                            // center layout is pending, in which case the adjustment repeats.
                            if (visible == keyboardVisible && !paddingApplied && !waitingLayout) {
                                keyboardVisible = visible
                                return
                            } else {
                                if (visible) {
                                    // Only a focused input is moved; an unfocused one gets no
                                    // adjustment when the keyboard shows.
                                    if (editText != null && editText!!.isFocused) {
                                        // Walks up with Oooo000() to the nearest AbsLynxUIScroll
                                        // and subtracts its view's top, e.g. visible 1200 with
                                        // scroll top 200 gives targetPosition 1000; with no scroll
                                        // ancestor the full visible height is kept.
                                        var baseParent: LynxBaseUI? = inputView.Oooo000()
                                        while (baseParent != null) {
                                            if (baseParent is AbsLynxUIScroll) {
                                                height -= (baseParent.view as ViewGroup).top
                                                break
                                            } else {
                                                baseParent = baseParent.Oooo000()
                                            }
                                        }
                                        targetPosition = height
                                        adjustForKeyboard()
                                    }
                                } else {
                                    // On hide, any bottom padding on the first child of the
                                    // nearest scroll ancestor is removed.
                                    if (adjustEnabled) {
                                        var baseParent: LynxBaseUI? = inputView.Oooo000()
                                        while (baseParent != null) {
                                            if (baseParent is AbsLynxUIScroll) {

                                                if ((baseParent.view as ViewGroup).getChildAt(0).paddingBottom != 0) {
                                                    (baseParent.view as ViewGroup).getChildAt(0)
                                                        .setPadding(0, 0, 0, 0)
                                                }
                                                break
                                            } else {
                                                baseParent = baseParent.Oooo000()
                                            }
                                        }
                                    }
                                }
                                // Stored after handling, so a repeated pass with the same state is
                                // skipped by the check above unless a flag is set.
                                keyboardVisible = visible
                            }
                        }

                    }
                }
                // Registered on the decor view of keyboardMonitor's window, so every layout change
                // in the window reaches the listener.
                keyboardMonitor!!.window!!.decorView.viewTreeObserver.addOnGlobalLayoutListener(
                    layoutListener
                )

                keyboardMonitor!!.OooO0OO()
            }
        }

    }

    /**
     * Called at the start of every layout pass; mode and context are read again each time, so
     * switching the soft input mode to pan at runtime stops further adjustments.
     */
    private fun isAdjustable(): Boolean {
        return (enabled
                && !TextUtils.equals(alignMode, "none")
                && lynxContext.baseContext is Activity
                && getKeyboardMode() != AdjustMode.NONE
                && keyboardMonitor != null)
    }


    private fun getKeyboardMode(): AdjustMode {
        val context = lynxContext.baseContext
        if (context is Activity) {
            val window = context.window
            // Masks softInputMode down to the adjust bits so it can be compared with the
            // SOFT_INPUT_ADJUST_* constants; the state bits are dropped.
            val windowModInt = window.attributes.softInputMode and 0xf0 and 0xf0
            when (windowModInt) {
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING -> return AdjustMode.NOTHING
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN -> return AdjustMode.NONE
                // Resize splits on SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN: when it is set the mode is
                // IMMERSIVE, which is handled like ADJUST_NOTHING, otherwise NORMAL.
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE -> {
                    val activity = lynxContext.baseContext as Activity
                    val mask = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    val mode = if ((activity.window.decorView.systemUiVisibility and mask) != 0) {
                        AdjustMode.IMMERSIVE
                    } else {
                        AdjustMode.NORMAL
                    }
                    return mode

                }
                else -> return AdjustMode.NONE
            }
        } else {
            return AdjustMode.NONE
        }
    }

    /**
     * Reads the input's position in the window itself; rect only supplies the height used in
     * center mode. Returns true when the input clears the visible frame bottom by the required
     * margin.
     */
    private fun isInputVisible(rect: Rect, decorView: View): Boolean {
        val visibleFrame = Rect()
        decorView.getWindowVisibleDisplayFrame(visibleFrame)
        val location = intArrayOf(-1, -1)
        editText?.getLocationInWindow(location)

        val elementFrame =
            Rect(location[0], location[1], location[0] + editText!!.width, location[1] + editText!!.height)

        val delta: Int
        if (TextUtils.equals(alignMode, "center")) {
            // Without a target position, center cannot be computed, so layout is requested,
            // waitingLayout keeps the listener from skipping the resulting pass, and the input is
            // reported as visible.
            if (targetPosition == -1) {
                waitingLayout = true
                editText!!.requestLayout()
                keyboardMonitor!!.decorView.requestLayout()
                return true
            }
            waitingLayout = false
            // Center wants the input halfway into the free space: frame bottom 1200, input bottom
            // 900, targetPosition 1000 and height 100 give 300 - 450 = -150, so not visible.
            delta = visibleFrame.bottom - elementFrame.bottom - (targetPosition - rect.height()) / 2
        } else {
            // e.g. frame bottom 1200, input bottom 1150 and offset 100 give -50, so not visible.
            delta = visibleFrame.bottom - elementFrame.bottom - offset
        }
        return delta >= 0
    }


    /**
     * Handles only the nearest AbsLynxUIScroll ancestor of the input, and only while the input is
     * focused.
     */
    private fun adjustForKeyboard() {
        val context = lynxContext.baseContext
        if (context !is Activity) {
            return
        }
        if (editText == null) {
            return
        }
        val elementFrame = Rect()
        // The drawing rect starts in the input's own coordinates; the NORMAL branch converts it
        // into the scroll view's coordinates.
        editText!!.getDrawingRect(elementFrame)
        var baseParent: LynxBaseUI? = inputView.Oooo000()
        while (baseParent != null) {
            if (baseParent !is AbsLynxUIScroll) {
                baseParent = baseParent.Oooo000()
                continue
            }

            if (editText != null && editText!!.isFocused) {
                when (getKeyboardMode()) {
                    AdjustMode.NORMAL -> {
                        if (adjustEnabled) {
                            baseParent.view.offsetDescendantRectToMyCoords(editText!!, elementFrame)
                            val decorView = context.window.decorView
                            if (isInputVisible(elementFrame, decorView)) {
                                paddingApplied = false
                                return
                            }
                            val contentView = baseParent.view.getChildAt(0)
                            // Space below the input inside the scroll content minus the wanted
                            // margin, e.g. content bottom 1500, input bottom 1450 and offset 100
                            // give -50, so 50 more pixels of padding are needed.
                            var delta = contentView.bottom - elementFrame.bottom
                            if (TextUtils.equals(alignMode, "center")) {
                                delta -= (targetPosition - elementFrame.height()) / 2
                            } else {
                                delta -= offset
                            }

                            val scrollView = baseParent.view
                            // Existing padding grows by the shortfall (paddingBottom - delta); the
                            // requested layout triggers another listener pass, which checks again
                            // because paddingApplied is set.
                            if (contentView.paddingBottom != 0 && delta < 0) {
                                if (scrollView is ScrollView) {
                                    scrollView.isFillViewport = true
                                }
                                contentView.apply {
                                    setPadding(
                                        0,
                                        0,
                                        0,
                                        paddingBottom - delta
                                    )
                                }
                                paddingApplied = true
                                editText!!.requestLayout()
                                keyboardMonitor!!.decorView.requestLayout()
                                return
                            } else if (contentView.paddingBottom == 0 && delta < 0) {
                                if (scrollView is ScrollView) {
                                    scrollView.isFillViewport = true
                                }
                                contentView.apply {
                                    setPadding(0, 0, 0, -delta)
                                }
                                paddingApplied = true
                                editText!!.requestLayout()
                                keyboardMonitor!!.decorView.requestLayout()
                                return
                            }
                        } else {
                            (baseParent.view.getChildAt(0)).setPadding(0, 0, 0, 0)
                        }
                        // Reached when delta is not negative or adjusting is off; o000Oo0 then
                        // gets contentDelta, which is the current bottom padding for "center",
                        // offset for "end" and 0 otherwise.
                        var contentDelta = 0
                        if (TextUtils.equals(alignMode, "center")) {
                            val contentView = baseParent.view.getChildAt(0)
                            contentDelta = contentView.paddingBottom
                        } else if (TextUtils.equals(alignMode, "end")) {
                            contentDelta = offset
                        }
                        baseParent.o000Oo0(
                            inputView,
                            true,
                            alignMode,
                            "nearest",
                            contentDelta
                        )

                        // Clearing the flag ends the repeated adjustment passes.
                        paddingApplied = false
                    }
                    // These modes compare window coordinates from getLocationInWindow with the
                    // visible frame, not scroll view coordinates.
                    AdjustMode.NOTHING, AdjustMode.IMMERSIVE -> {
                        val scrollView = baseParent.view
                        val contentView = scrollView.getChildAt(0)
                        val decor = keyboardMonitor!!.decorView

                        val visibleFrame = Rect()
                        decor.getWindowVisibleDisplayFrame(visibleFrame)
                        val location = intArrayOf(-1, -1)
                        editText?.getLocationInWindow(location)

                        val elementFrame =
                            Rect(location[0], location[1], location[0] + editText!!.width, location[1] + editText!!.height)

                        if (isInputVisible(elementFrame, decor)) {
                            paddingApplied = false
                            return
                        }
                        // Same formula as isInputVisible; a negative value means the input must
                        // move up by -delta.
                        var delta =
                            visibleFrame.bottom - elementFrame.bottom - (
                                    if (TextUtils.equals(alignMode, "center")) {
                                        (targetPosition - elementFrame.height()) / 2
                                    } else {
                                        offset
                                    })

                        if (adjustEnabled) {
                            // With no padding, the shortfall becomes the padding, e.g. delta -150
                            // gives 150.
                            if (contentView.paddingBottom == 0 && delta < 0 && -delta != contentView.paddingBottom) {
                                if (scrollView is ScrollView) {
                                    scrollView.isFillViewport = true
                                }
                                contentView.apply {
                                    setPadding(0, 0, 0, -delta)
                                }
                                paddingApplied = true
                                editText!!.requestLayout()
                                keyboardMonitor!!.decorView.requestLayout()
                                return
                            } else if (contentView.paddingBottom != 0 && delta < 0 && contentView.bottom - scrollView.scrollY - scrollView.height < -delta) {
                                if (scrollView is ScrollView) {
                                    scrollView.isFillViewport = true
                                }
                                contentView.apply {
                                    setPadding(
                                        0,
                                        0,
                                        0,
                                        paddingBottom - delta
                                    )
                                }
                                paddingApplied = true
                                editText!!.requestLayout()
                                keyboardMonitor!!.decorView.requestLayout()
                                return
                            }
                        } else {
                            (baseParent.view.getChildAt(0)).setPadding(0, 0, 0, 0)
                        }

                        // target scroll position: only "center" and "end" scroll past the current offset
                        delta =
                            if ((TextUtils.equals(alignMode, "center") || TextUtils.equals(alignMode, "end"))) {
                                -delta + scrollView.scrollY
                            } else {
                                0
                            }
                        // e.g. delta -150 with scrollY 1000 gives 1150; OooO0o is called and
                        // paddingApplied cleared only when the scroll view is a j.n.h.v.d0.l.a.
                        if (scrollView is j.n.h.v.d0.l.a) {
                            scrollView.OooO0o(0, delta, true)
                            paddingApplied = false
                        }

                    }
                    else -> {
                    }
                }
            }

            // Stops at the first scroll ancestor found, even if the input is not focused.
            break
        }
    }


}
