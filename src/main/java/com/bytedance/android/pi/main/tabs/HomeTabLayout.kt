/*
 * Horizontal tab bar that switches fragments in one container as tabs are picked. selectTab flips
 * the selected state of the child views, detaches the old tab's fragment capped at STARTED, then
 * reattaches, shows or adds the new one, tagged with its index and capped at RESUMED, all in one
 * transaction. Without a fragmentManager only the view state and indices change. Page names map
 * indices 0 to 3 for reporting the current and previous tab.
 */
package com.bytedance.android.pi.main.tabs

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.home2.TabItemConfig
import app.config.ClientConfigService
import app.ui.room.ToastUtils
import app.monitor.ExceptionReporter
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog

class HomeTabLayout(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {
    @JvmField
    var tabItems: List<TabItemConfig>? = null
    @JvmField
    var fragmentManager: FragmentManager? = null
    private var tabChangeListener: TabChangeListener? = null

    var selectedIndex = -1
        private set

    private var previousIndex = -1

    init {
        orientation = HORIZONTAL
    }

    fun selectTab(index: Int) {
        // the discovery tab is blocked while location matching is on
        if (ClientConfigService.getConfig().matchLocation) {
            // Index 1 toasts and returns before any state changes, so the current tab stays
            // selected.
            when (index) {
                1 -> {
                    ToastUtils.showResource(context, R.string.discovery_page_limit_toast)
                    return
                }
            }
        }

        // Reselecting the current tab does nothing and does not notify the listener.
        if (selectedIndex == index) {
            return
        }

        val ft = fragmentManager?.beginTransaction()

        // Before the first selection selectedIndex is -1, so there is no old tab to tear down.
        if (selectedIndex >= 0) {
            getChildAt(selectedIndex).isSelected = false
            fragmentManager?.findFragmentByTag("$selectedIndex")?.let { f ->
                ft?.detach(f)
                // Caps the outgoing fragment at STARTED so it leaves the resumed state.
                ft?.setMaxLifecycle(f, Lifecycle.State.STARTED)
            }
        }

        getChildAt(index).isSelected = true

        // The tag lookup reuses a fragment added on an earlier visit; the configured fragment is
        // used only on the first visit.
        val f = fragmentManager?.findFragmentByTag("$index") ?: tabItems?.get(index)?.fragment

        if (f != null) {
            if (f.isAdded) {
                if (f.isDetached) {
                    ft?.attach(f)
                }

                if (f.isHidden) {
                    ft?.show(f)
                }
            } else {
                // The tag is the index as a string, which the lookups above depend on.
                ft?.add(R.id.tab_fragment_container, f, "$index")
            }

            ft?.setMaxLifecycle(f, Lifecycle.State.RESUMED)

            // A failed commit is logged and reported, not thrown, and the selection still advances
            // below.
            try {
                ft?.commit()
            } catch (e: java.lang.Exception) {
                PiLog.w("HomeTabLayout", "refresh, selectedIndex = $index", e)
                ExceptionReporter.report(e, "HOME_TAB_FT_COMMIT")
            }
        }

        // Called before the fields update, so switching from 0 to 2 passes (0, 2), and the first
        // selection passes -1 as the old index.
        tabChangeListener?.onTabChanged(selectedIndex, index)

        previousIndex = selectedIndex
        selectedIndex = index

    }

    /**
     * 获取当前tab的name
     */
    fun getCurrentTabPageName(): String? {
        return getPageName(selectedIndex)
    }

    /**
     * 获取上一个tab的name
     */
    fun getOldTabPageName(): String? {
        return getPageName(previousIndex)
    }

    fun setOnTabChangeListener(listener: TabChangeListener?) {
        this.tabChangeListener = listener
    }

    /**
     * Any other index, including -1 before the first selection, returns null.
     */
    fun getPageName(index: Int): String? {
        return when (index) {
            0 -> {
                "main"
            }
            1 -> {
                "activity_explore"
            }
            2 -> {
                "calendar"
            }
            3 -> {
                "profile"
            }
            else -> null
        }
    }

    interface TabChangeListener {
        fun onTabChanged(oldIndex: Int, newIndex: Int)
    }

    companion object {
        const val DEFAULT_TAB_INDEX = 0
    }
}
