/*
 * Hosts a three-page ViewPager2 of SystemNoticeFragment pages, bound to a TabLayout, and reports
 * page-show and page-leave analytics as the user moves between tabs. On each tab selection,
 * selectedNoticeType is recomputed from the pager's current index, and currentTabIndex remembers
 * the previous tab so it can be named as the source page. In onCreate the adapter must be set
 * before the mediator attaches. The listener is added first and then called by hand for the tab
 * that is already selected.
 */
package com.bytedance.android.pi.main.home.subpage.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.hybrid.monitor.util.componentViewBinding
import app.home.notice.group.SystemNoticeCloseListener
import app.home.notice.group.SystemNoticeTabConfigurator
import app.home.notice.group.requestGroupInfo
import com.bytedance.android.pi.R
import app.ui.base.BaseActivity
import com.bytedance.android.pi.main.databinding.HomeActivitySystemNoticeBinding
import app.room.apply.info.GroupListInfo
import app.home.friendlist.SystemNoticeFragment
import com.bytedance.bdauditsdkbase.TTClipboardManager
import account.api.job.isNotEmpty
import com.bytedance.knot.base.Context
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

/**
 * 系统消息页
 */
class SystemNoticeActivity : BaseActivity(), TabLayout.OnTabSelectedListener {

    private val binding by componentViewBinding(HomeActivitySystemNoticeBinding::inflate)
    private lateinit var viewPager: ViewPager2

    private lateinit var tabLayout: TabLayout
    private lateinit var title: TextView
    private lateinit var backBtn: ImageView
    var noticeAdapter: GroupListInfo? = null
    /**
     * Name of the page the current one was reached from; it stays null until the first
     * onTabSelected, so onResume reports nothing before that.
     */
    private var currentPageName: String? = null

    /**
     * 固定的Key
     *  选择的Tab标签类型由ViewPager当前索引确定，见 func {#onTabSelected}
     */

    var selectedNoticeType: String = "system"
    /**
     * These three keys are passed as the names for pages 0, 1 and 2 on every tab selection.
     */
    var systemKey = "system"
    var activityKey = "activity"
    var officialKey = "official"
    /**
     * -1 means no tab has been handled yet; onTabSelected uses it to tell the first selection from
     * a switch, and getPageName maps -1 to "system_message_all".
     */
    private var currentTabIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabLayout = binding.systemNoticeTabLayout
        viewPager = binding.systemNoticeViewPager
        title = binding.systemNoticeActivityTitle
        backBtn = binding.systemNoticeBackBtn
        //ViewPage2适配
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                // The fixed count of 3 matches the indices 0 to 2 that resolveNoticeType and
                // getPageNameForIndex handle.
                return 3
            }

            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> SystemNoticeFragment()
                    1 -> SystemNoticeFragment()
                    else ->
                        SystemNoticeFragment()
                }
            }

        }
        attachTabMediator("","","")
        // Sets the type for the pager's current item before any tab event arrives.
        resolveNoticeType(systemKey,activityKey,officialKey)
        // Runs in lifecycleScope, so the request is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            requestGroupInfo()
        }

        tabLayout.addOnTabSelectedListener(this)
        // Adding a listener does not fire for the tab that is already selected, so this call
        // produces the first page-show event while currentTabIndex is still -1.
        tabLayout.getTabAt(tabLayout.selectedTabPosition)?.let { onTabSelected(it) }
        title.text = intent.getStringExtra("box_title")
        backBtn.setImageResource(R.drawable.home_ic_subpage_left_arrow)
        backBtn.setOnClickListener(
            SystemNoticeCloseListener(
                this
            )
        )
    }

    /**
     * 根据ViewPager当前选中的索引确定消息类型
     */
    fun resolveNoticeType(systemName: String?, activityName: String?, officialName: String?) {
        // For example, currentItem 1 with activityName "activity" gives "activity".
        this.selectedNoticeType = when (viewPager.currentItem) {
            0 -> {
                if (systemName.isNotEmpty()) systemName!! else "system"
            }
            1 -> {
                if (activityName.isNotEmpty()) activityName!! else "activity"
            }
            2 -> {
                if (officialName.isNotEmpty()) officialName!! else "official"
            }
            else -> {
                if (officialName.isNotEmpty()) officialName!! else "official"
            }
        }
    }

    /**
     * 绑定TabLayout与ViewPager2
     */
    fun attachTabMediator(systemName: String?, activityName: String?, officialName: String?) {
        val mediator = TabLayoutMediator(
            this.tabLayout,
            this.viewPager,
            true,
            SystemNoticeTabConfigurator(systemName, activityName, officialName)
        )
        // With autoRefresh set to true, the tabs are rebuilt when the adapter's data changes.
        mediator.attach()
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        resolveNoticeType(systemKey, activityKey, officialKey)
        // On the first selection, the show event uses getPageInfo's page name, its source page and
        // its position.
        if (currentTabIndex == -1) {
            var pageInfo = this.getPageInfo()
            currentPageName = pageInfo.fromInfo?.pageName
            onPageShowEvent(pageInfo.pageName, currentPageName, pageInfo.fromPosition)
        } else {
            // On later selections, the previous tab becomes the source; switching from tab 0 to
            // tab 2 reports "system_message_system" shown from "system_message_all".
            currentPageName = getPageNameForIndex(currentTabIndex)
            onPageShowEvent(getPageNameForIndex(viewPager.currentItem), currentPageName)
        }
        // This is stored after the events so that the next selection sees it as the previous tab.
        currentTabIndex = viewPager.currentItem
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // TabLayout dispatches unselect before select, so currentTabIndex still holds the old tab
        // and the leave event names the page being left.
        onPageLeaveEvent(getPageName())
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun getPageName(): String {
        return getPageNameForIndex(currentTabIndex)
    }

    private fun getPageNameForIndex(index: Int): String {
        return when (index) {
            0 -> "system_message_all"
            1 -> "system_message_activity"
            2 -> "system_message_system"
            else -> {
                "system_message_all"
            }
        }
    }

    /**
     * Returns true; this class sends its own show events from onTabSelected and onResume.
     */
    override fun customPageShowEvent(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // On return, this re-reports the current page with the stored source page.
        currentPageName?.let { onPageShowEvent(getPageNameForIndex(viewPager.currentItem), it) }
    }

    override fun onStop() {
        super.onStop()
        // On stop, the leave event is sent for the tab stored in currentTabIndex.
        onPageLeaveEvent(getPageName())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // 焦点变化转交剪贴板审计管理器处理
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(
            this,
            this,
            "com/bytedance/android/pi/main/home/subpage/activity/SystemNoticeActivity",
            "onWindowFocusChanged"
        )
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    companion object {
        private const val INITIAL_INDEX = 0
    }
}
