/*
 * Shows an add-friend page and a friend list in a two-page ViewPager2 with mediator-built tabs,
 * and reports page show and leave events as the tabs change. open stores the requested start index
 * in the companion's startTab and then routes, and onCreate reads that index to choose the first
 * page. currentTab stays -1 until the first selection; together with selectedPageName it drives
 * the show, leave and resume reporting for each tab.
 */
package com.bytedance.android.pi.main.home.subpage.activity

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.router.route.Router
import app.hybrid.monitor.util.CommonUtils
import app.router.route.RouteOpener
import com.bytedance.android.pi.R
import app.ui.base.BaseActivity
import com.bytedance.android.pi.main.databinding.HomeActivityFriendListBinding
import app.home.friendlist.AddFriendFragment
import app.home.friendlist.FriendListFragment
import app.home.notice.group.FriendListCloseListener
import app.home.notice.group.FriendListTabConfigurator
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context as KnotContext
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class FriendListActivity : BaseActivity(), TabLayout.OnTabSelectedListener {


    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var backBtn: ImageView

    //来源页面的名称
    private var selectedPageName: String? = null
    private val binding by CommonUtils.viewBinding(this, HomeActivityFriendListBinding::inflate)
    private var currentTab = -1


    override fun customPageShowEvent() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabLayout = binding.friendListTabLayout
        viewPager = binding.friendListViewPager
        backBtn = binding.friendListBack
    // Added before the mediator populates and selects tabs, so those selections reach
    // onTabSelected without a manual call.
    tabLayout.addOnTabSelectedListener(this)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment =
                    if (position == 0) AddFriendFragment() else FriendListFragment()
            override fun getItemCount() = 2
        }
        TabLayoutMediator(tabLayout, viewPager, true,
                FriendListTabConfigurator.INSTANCE).attach()
        // startTab is read from the companion, so it holds whatever was last assigned to it, 0 by
        // default.
        viewPager.setCurrentItem(startTab)

        backBtn.setImageResource(R.drawable.home_ic_subpage_left_arrow)
        backBtn.setOnClickListener(FriendListCloseListener(this))
    }

    override fun onResume() {
        super.onResume()
        selectedPageName?.let {
            onPageShowEvent(pageNameForTab(viewPager.currentItem),it)
        }
    }

    override fun onStop() {
        super.onStop()
        onPageLeaveEvent(pageNameForTab(currentTab))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        KnotContext.createInstance(this, this,
                "com/bytedance/android/pi/main/home/subpage/activity/FriendListActivity", "onWindowFocusChanged")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // 首次选中时以路由页面信息上报，之后以上一个tab作为来源
        if (currentTab == -1) {
            val pageInfo = getPageInfo()
            selectedPageName = pageInfo.fromInfo?.pageName
            onPageShowEvent(pageInfo.pageName,selectedPageName,pageInfo.fromPosition)
        } else {
            selectedPageName = pageNameForTab(currentTab)
            // Switching from the friend list at 1 to page 0 reports friend_add as shown with
            // friend_list as its source.
            onPageShowEvent(pageNameForTab(viewPager.currentItem), selectedPageName)
        }
        currentTab = viewPager.currentItem
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Runs before the matching onTabSelected, so currentTab still names the page being left.
        onPageLeaveEvent(pageNameForTab(currentTab))
    }


    override fun getPageName(): String {
        // Before any selection has been handled, the page named is the one that startTab requests.
        return if (currentTab == -1) {
            pageNameForTab(startTab)
        } else {
            pageNameForTab(currentTab)
        }
    }

    /**
     * Anything other than 1, including the unset -1, counts as the add-friend page.
     */
    private fun pageNameForTab(tab: Int) = if (tab == 1) PAGE_FRIEND_LIST else PAGE_ADD_FRIEND


    companion object {
        /**
         * Shared by every instance of the activity.
         */
        var startTab = 0

        private const val PAGE_FRIEND_LIST = "friend_list"
        private const val PAGE_ADD_FRIEND = "friend_add"

        @JvmStatic
        fun open(context: Context, startTab: Int ) {
            // Stored before the route opens, so onCreate can read it when it runs.
            this.startTab = startTab
            val route = Router.instance.newRoute(context, "bratedor://" + "friend_list", "")
            RouteOpener.open(null, route.navigator, route)
        }
    }
}
