/*
 * Hosts three ApplyInfoFragment pages in a ViewPager2 whose tabs come from a TabLayoutMediator,
 * and reports page show and leave events per tab. onCreate sets the adapter, attaches the mediator
 * through setupTabs, resolves selectedTab, starts requestGroupInfo in lifecycleScope, and then
 * registers itself as the tab listener. onTabSelected, onTabUnselected, onResume and onStop share
 * currentTab and pageName to name the page being shown or left and the page it came from.
 * currentTab stays -1 until the first selection, which is the point where reporting switches from
 * route info to the previous tab.
 */
package com.bytedance.android.pi.main.home.subpage.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import account.api.job.isNotEmpty
import app.hybrid.monitor.util.componentViewBinding
import com.bytedance.android.pi.R
import app.ui.base.BaseActivity
import com.bytedance.android.pi.main.databinding.HomeActivityApplyInfoBinding
import app.home.friendlist.ApplyInfoFragment
import app.home.notice.group.ApplyInfoCloseListener
import app.home.notice.group.requestGroupInfo
import app.home.notice.group.ApplyInfoTabConfigurator
import app.room.apply.info.GroupListInfo
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

class ApplyInfoActivity : BaseActivity(), TabLayout.OnTabSelectedListener {


    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var title:TextView
    private lateinit var backBtn: ImageView
    var contentAdapter: GroupListInfo? = null

    //来源页面的名称
    private var pageName: String? = null

    private val binding by componentViewBinding(HomeActivityApplyInfoBinding::inflate)


    //当前选中tab对应的TAG
    var selectedTab: String = TAB_SOCIAL

    /**
     * Held as fields, so createFragment returns the same instance for a position each time it is
     * called.
     */
    private val socialFragment = ApplyInfoFragment()
    private val friendRequestFragment = ApplyInfoFragment()
    private val groupRequestFragment = ApplyInfoFragment()

    var socialTab = TAB_SOCIAL
    var friendRequestTab = TAB_FRIEND_REQUEST
    var groupRequestTab = TAB_GROUP_REQUEST
    /**
     * Index of the tab last reported as shown. -1 means no selection has been handled yet;
     * onTabSelected uses that to pick its source, and pageNameForTab maps it to the all-requests
     * page.
     */
    private var currentTab = -1


    override fun customPageShowEvent() = true


    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)

        tabLayout = binding.applyInfoTabLayout
        viewPager = binding.applyInfoViewPager
        title = binding.applyInfoActivityTitle
        backBtn = binding.applyInfoBackBtn
        // The adapter must be set before setupTabs, because TabLayoutMediator.attach needs the
        // ViewPager2 to already have one.
        viewPager.adapter = object : FragmentStateAdapter(this) {

            override fun createFragment(position: Int) =
                    when (position) {
                        INITIAL_TAB -> socialFragment
                        1 -> friendRequestFragment
                        else -> groupRequestFragment
                    }

            override fun getItemCount() = 3

            override fun getItemId(position: Int) = position.toLong()

        }

        setupTabs("", "", "")
        // With the fields left equal to the constants, selectedTab becomes the constant for
        // viewPager.currentItem, for example social at page 0.
        resolveSelectedTab(socialTab, friendRequestTab, groupRequestTab)
        lifecycleScope.launch(block = requestGroupInfo(this))
        tabLayout.addOnTabSelectedListener(this)
        // The listener is added after the mediator has already selected a tab, so the current tab
        // is passed by hand to send the first show event.
        tabLayout.getTabAt(tabLayout.selectedTabPosition)?.let { onTabSelected(it) }

        title.text = intent.getStringExtra("box_title")
        backBtn.setImageResource(R.drawable.home_ic_subpage_left_arrow)
        backBtn.setOnClickListener(ApplyInfoCloseListener(this))
    }

    override fun onResume() {
        super.onResume()
        pageName ?.run {
            // pageName is null until the first onTabSelected, so a resume before then sends
            // nothing. Later resumes repeat the show event for the current page with the last
            // source.
            onPageShowEvent(pageNameForTab(viewPager.currentItem),pageName)
        }
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        onPageLeaveEvent(getPageName())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(this, this, "com/bytedance/android/pi/main/home/subpage/activity/ApplyInfoActivity",
                "onWindowFocusChanged")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }


    /**
     * Moving from page 0 to page 1 sets pageName to request_all and reports request_friend as
     * shown with that source; currentTab then becomes 1.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        resolveSelectedTab(socialTab, friendRequestTab, groupRequestTab)
        // 首次选中时以路由页面信息上报，之后以上一个tab作为来源
        if (currentTab == -1) {
            val pageInfo = getPageInfo()
            pageName = pageInfo.fromInfo?.pageName
            onPageShowEvent(pageInfo.pageName,pageName,pageInfo.fromPosition)
        } else {
            pageName = pageNameForTab(currentTab)
            onPageShowEvent(pageNameForTab(viewPager.currentItem), pageName)
        }
        currentTab = viewPager.currentItem
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // TabLayout reports the unselect before the select, so currentTab still holds the old tab
        // and the leave event names the page being left.
        onPageLeaveEvent(getPageName())
    }


    fun resolveSelectedTab(socialTab: String?, friendRequestTab: String?, groupRequestTab: String?) {
        selectedTab = when (viewPager.currentItem) {
            // Falls back to the constant whenever isNotEmpty rejects the argument, so the non-null
            // assertion is evaluated only on accepted values.
            INITIAL_TAB -> if (socialTab.isNotEmpty()) socialTab!! else TAB_SOCIAL
            1 -> if (friendRequestTab.isNotEmpty()) friendRequestTab!! else TAB_FRIEND_REQUEST
            else -> if (groupRequestTab.isNotEmpty()) groupRequestTab!! else TAB_GROUP_REQUEST
        }
    }

    fun setupTabs(socialTab: String?, friendRequestTab: String?, groupRequestTab: String?) {
        val b1 = ApplyInfoTabConfigurator(socialTab, friendRequestTab, groupRequestTab)
        TabLayoutMediator(tabLayout, viewPager, true, b1).attach()
    }


    override fun getPageName(): String {
        return pageNameForTab(currentTab)
    }

    /**
     * Index 0 and the unset -1 both map to request_all.
     */
    private fun pageNameForTab(tab: Int) = when (tab) {
        1 -> PAGE_REQUEST_FRIEND
        2 -> PAGE_REQUESTGROUP
        else -> PAGE_REQUEST_ALL
    }


    companion object {

        const val INITIAL_TAB = 0

        private const val TAB_SOCIAL = "social"
        private const val TAB_FRIEND_REQUEST = "friend_request"
        private const val TAB_GROUP_REQUEST = "group_request"

        private const val PAGE_REQUEST_FRIEND = "request_friend"
        private const val PAGE_REQUESTGROUP = "request_group"
        private const val PAGE_REQUEST_ALL = "request_all"
    }
}
