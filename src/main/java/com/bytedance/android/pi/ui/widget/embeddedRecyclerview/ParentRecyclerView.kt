/*
 * Outer list of a nested pair, working with the inner ChildRecyclerView that its adapter exposes.
 * Through nested-scroll callbacks it takes finger-up scrolls and flings until it reaches its
 * bottom, and finger-down ones once the inner list is at its top; the inner list handles the rest.
 * Once the outer list is at its bottom, its own touch handling passes finger movement straight to
 * the inner list. Changes in whether it can scroll further down are reported through
 * canScrollCallback.
 */
package com.bytedance.android.pi.ui.widget.embeddedRecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.fling.FlingCalculator
import app.hybrid.monitor.util.CommonUtils
import java.util.concurrent.atomic.AtomicBoolean
import ui.party.embedded.BasePartyAdapter
import ui.party.embedded.ChildRecyclerView
import ui.party.embedded.ParentScrollListener

class ParentRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {

    /**
     * Y velocity of the last successful downward fling; zero after a press or after any other
     * fling.
     */
    var scrollDy: Int = 0
    var totalDy: Int = 0

    var startFling: Boolean = false
    /**
     * Zero means there is no earlier point; every non-move event resets it, so each gesture starts
     * fresh.
     */
    private var lastTouchY = 0f
    val itemDecoration: FlingCalculator by lazy { FlingCalculator(context) }
    /**
     * Last result of canScrollVertically(1), kept so that the callback fires only on a change.
     */
    var currentCanscrollVertically = false
    /**
     * Cleared while finger movement is forwarded to the inner list, and set again on ACTION_UP.
     */
    var canScrollVertically = AtomicBoolean(true)
    var canScrollCallback: ((Boolean) -> Unit)? = null

    val categoryView: ChildRecyclerView?
        get() = (adapter as? BasePartyAdapter)?.getChildRecyclerView()

    init {
        itemDecoration.getSplineFlingVelocity(4 * CommonUtils.getScreenHeightWithNavBar().toDouble())
        addOnScrollListener(ParentScrollListener(this))
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val fling = super.fling(velocityX, velocityY)
        if (fling && velocityY > 0) {
            startFling = true
            scrollDy = velocityY
        } else {
            scrollDy = 0
        }
        return fling
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        var consume = false
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            scrollDy = 0
            stopScroll()
        }
        if (ev != null && ev.action != MotionEvent.ACTION_MOVE) {
            lastTouchY = 0f
        }
        try {
            consume = super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return consume
    }

    /**
     * Returns true when the list is at its bottom, the inverse of its own scroll check. For
     * example, reaching the bottom makes canScroll false, fires the callback with false once, and
     * returns true.
     */
    fun updateCanScrollDown(): Boolean {
        val canScroll = canScrollVertically(1)
        if (currentCanscrollVertically != canScroll) {
            currentCanscrollVertically = canScroll
            canScrollCallback?.invoke(currentCanscrollVertically)
        }
        return !canScroll
    }

    override fun onNestedPreFling(target: View?, velocityX: Float, velocityY: Float): Boolean {
        val categoryView = categoryView
        val isScrollDown = velocityY > 0 && !updateCanScrollDown()
        val isScrollUp = velocityY < 0 && categoryView?.isAtTop() ?: false
        if (isScrollDown || isScrollUp) {
            fling(0, velocityY.toInt())
            return true
        }
        return false
    }

    /**
     * Reports every leftover fling as consumed.
     */
    override fun onNestedFling(target: View?, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return true
    }

    // 父列表未到底部时先消费上滑距离，子列表回到顶部后再消费下拉距离
    override fun onNestedPreScroll(target: View?, dx: Int, dy: Int, consumed: IntArray) {
        val categoryView = categoryView
        val isScrollDown = dy > 0 && !updateCanScrollDown()
        val isScrollUp = dy < 0 && categoryView?.isAtTop() ?: false
        if (isScrollDown || isScrollUp) {
            scrollBy(0, dy)
            // For example, dy 30 while not at the bottom: the outer list scrolls by 30 and marks
            // all 30 as consumed, so the inner list gets none.
            consumed[1] = dy
        }
    }


    override fun onStartNestedScroll(child: View?, target: View?, nestedScrollAxes: Int): Boolean {
        return target is ChildRecyclerView
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (lastTouchY == 0f) lastTouchY = e.y
        val updateCanScrollDown = updateCanScrollDown()
        // 父列表已到底部时，把手指位移交给子列表滚动
        if (updateCanScrollDown) {
            val child = categoryView
            if (child != null) {
                // A finger moving from y 400 to 370 gives 30, which scrolls the inner list 30 px
                // further down.
                val y = lastTouchY - e.y
                canScrollVertically.set(false)
                child.scrollBy(0, y.toInt())
            }
        }
        if (e.action == MotionEvent.ACTION_UP) {
            canScrollVertically.set(true)
        }
        lastTouchY = e.y
        var consume = false
        try {
            consume = super.onTouchEvent(e)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return consume
    }

    // 子列表先滚动，父列表延迟 50ms 再滚动
    override fun scrollToPosition(position: Int) {
        categoryView?.scrollToPosition(position)
        postDelayed({
            // super@ calls RecyclerView's own version, so the delayed call does not re-enter this
            // override and scroll the inner list again.
            super@ParentRecyclerView.scrollToPosition(position)
        }, 50)
    }

}
