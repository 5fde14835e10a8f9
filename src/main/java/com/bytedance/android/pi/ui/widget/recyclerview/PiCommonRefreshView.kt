/*
 * A refresh container that inflates a PiCommonRecyclerView as its list and routes refresh events
 * through a RefreshEventDispatcher set in init. onRefresh resets a running refresh on this view
 * and queues RefreshRunnable on the shared handler. scrollCallbackEnabled attaches or detaches a
 * load-more scroll listener, and observers are collected in listeners.
 */
package com.bytedance.android.pi.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.refresh.CommonRecyclerRefreshView
import app.main.base.common.ui.widget.refresh.LoadCompleteCallback
import app.refresh.LoadMoreScrollListener
import app.refresh.RefreshEventDispatcher
import app.main.base.common.ui.widget.refresh.RefreshRunnable
import app.refresh.callback.RefreshCallback
import app.refresh.callback.RefreshObserver
import app.info.AppUtil
import app.pull.refresh.core.FileChannelCloser
import com.bytedance.android.pi.R

open class PiCommonRefreshView(context: Context, attrs: AttributeSet) :
    CommonRecyclerRefreshView(context, attrs), RefreshCallback {
    /**
     * Marked volatile so a write on one thread is seen by reads on another. Java callers set it
     * through setRefreshingFlag.
     */
    @Volatile
    @set:JvmName("setRefreshingFlag")
    var refreshing: Boolean = false

    val listeners = ArrayList<RefreshObserver>()

    private val scrollListener2 = LoadMoreScrollListener(this)

    val refreshListener = RefreshEventDispatcher(this)

    var scrollCallbackEnabled : Boolean = false
      get() = field
      set(value) {
          field = value
          if (value) {
              // true adds scrollListener2 as a scroll listener. false removes it.
              refreshableView.addOnScrollListener(scrollListener2)
          } else {
              refreshableView.removeOnScrollListener(scrollListener2)
          }
      }

    override fun onRefresh() {
        if (isRefreshing) {
            // Removing before posting leaves at most one resetRunnable pending from here.
            removeCallbacks(resetRunnable)
            post(resetRunnable)
        }
        // Posted on every call, whether or not a refresh was running.
        AppUtil.getHandler().post(RefreshRunnable(this))
    }

    override fun createRecyclerView(context: Context, attrs: AttributeSet): PiCommonRecyclerView {
        // Inflated with this as the parent for layout params but not attached. The cast fails if
        // the layout's root is not a PiCommonRecyclerView.
        val recyclerView = LayoutInflater.from(context).inflate(
            R.layout.pi_recycler_view_layout,
            this,
            false
        ) as PiCommonRecyclerView
        recyclerView.setHasFixedSize(true)
        return recyclerView
    }

    open fun addListener(listener: RefreshObserver) {
        listeners.add(listener)
    }

    init {
        // Runs after refreshListener is initialized, since initializers run in declaration order.
        setOnRefreshListener(refreshListener)
    }

    companion object {
        @JvmField
        val INITIAL_STATE = 0

        init {
            // Runs once, when the class is first initialized, before any instance exists.
            FileChannelCloser.setAnimationStyle(LoadCompleteCallback.bridgeContext)
        }
    }
}
