/*
 * Hosts the search result tabs: a ViewPager2 of child result fragments, one per entry in typeList,
 * paired with a TabLayout through TabLayoutMediator. onViewCreated reads the arguments set by
 * newInstance and picks the tab types from the search source and client config. Page changes go
 * through PageChangeListener into onTabSelected, which reports leaving the previous tab and
 * showing the new one. lastTabIndex is the shared state: onHiddenChanged, onResume and onStop all
 * report against it. Visibility changes also replace the global page info used for analytics
 * events.
 */
package app.search.result

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.analytics.PageEvent
import app.analytics.PageMonitor
import app.config.ClientConfigService
import search.adapter.FragmentAdapter
import app.ui.base.BaseFragment
import app.ui.base.PageInfoHolder
import app.util.CommonUtils
import cn.shiqu.android.toolkit.router.PageInfo
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.android.pi.room.model.RoomMeta
import com.bytedance.android.pi.search.databinding.FragmentSearchResultBinding
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 搜索结果父页面
 */
class SearchResultParentFragment : BaseFragment(R.layout.fragment_search_result) {
    val bind by fragmentViewBinding(FragmentSearchResultBinding::bind)
    lateinit var commonViewPagerAdapter: FragmentAdapter
    /**
     * Ordered tab type labels. Each one becomes one child fragment and one tab, in this order.
     */
    val typeList by lazy { arrayListOf<String>() }
    /**
     * Written only in onHiddenChanged, so it stays false until that callback first runs. While it
     * is false, onResume and onStop report nothing.
     */
    private var visibleToUser = false
    /**
     * Name of the previously shown tab, sent as fromPage of the next show event. When it is null,
     * "search" is used instead.
     */
    private var searchKeyword: String? = null
    private var pageChangeListener: ViewPager2.OnPageChangeCallback? = null
    /**
     * Passed to every child fragment as its KEY argument.
     */
    var defaultKeyword: String = "测试关键词"
    var searchFrom: Int = 1
    /**
     * Selects the button label in page info: 0 gives hot_search, 1 to 3 give search_button, and
     * any other value gives default.
     */
    var tabType = 2
    /**
     * Index of the tab currently reported as shown. -1 means none, which getTabName maps to null,
     * so no leave or show is reported for it.
     */
    private var lastTabIndex = -1

    override fun onDestroy() {
        super.onDestroy()
        pageChangeListener?.let { bind.vpSearchResult.unregisterOnPageChangeCallback(it) }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        visibleToUser = !hidden
        if (!hidden) {
            var button = ""
            when (tabType) {
                0 -> button = "hot_search"
                1 -> button = "search_button"
                2 -> button = "search_button"
                3 -> button = "search_button"
                else -> button = "default"
            }
            val currentPageInfo = PageInfoHolder.pageInfo
            // When the current page is "search", the new page info chains onto it. Otherwise it
            // reuses the current page's fromInfo. A null current page falls into the else branch
            // with a null origin.
            val pageInfo = if (currentPageInfo?.pageName.equals("search")) {
                currentPageInfo?.let {
                    PageInfo(it, "search_result", button)
                }
            } else {
                PageInfo(
                    currentPageInfo?.fromInfo,
                    "search_result",
                    button
                )
            }
            pageInfo?.let {
                PageInfoHolder.pageInfo = it
            }
            PiLog.d("SearchResultFragment", PageInfoHolder.createEventJson(true).toString())
        }
        if (hidden) {
            // Resetting to -1 means the next selection reports no leave for this tab, and onResume
            // and onStop stay silent until a tab is selected again.
            getTabName(lastTabIndex)?.let {page -> PageMonitor.reportPageLeave(page) }
            lastTabIndex = -1
        }
    }

    override fun onResume() {
        super.onResume()
        if (visibleToUser) {
            getTabName(lastTabIndex)?.let {page ->
                PageMonitor.reportPageShow(PageEvent(currentPage = page,fromPage = searchKeyword ?: "search"))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (visibleToUser) {
            getTabName(lastTabIndex)?.let {page ->
                PageMonitor.reportPageLeave(page)
            }
        }
    }

    fun onTabSelected(tabIndex: Int) {
        getTabName(lastTabIndex)?.let {page ->
            PageMonitor.reportPageLeave(page)
        }
        // Example: going from page 0 to page 2 reports leaving search_result_all, then shows
        // search_result_resource with fromPage search_result_all. On the first selection there is
        // no previous tab, so fromPage is "search".
        searchKeyword =
            getTabName(lastTabIndex) ?: "search"
        getTabName(tabIndex)?.let {page ->
            PageMonitor.reportPageShow(PageEvent(currentPage = page,fromPage = searchKeyword))
        }
        lastTabIndex = tabIndex
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageChangeListener = PageChangeListener(this)
        commonViewPagerAdapter = FragmentAdapter(childFragmentManager, lifecycle)
        bind.vpSearchResult.adapter = commonViewPagerAdapter
        pageChangeListener?.let { bind.vpSearchResult.registerOnPageChangeCallback(it) }
        // Falls back to 1 only when arguments is null. A bundle without the key yields getInt's
        // default of 0.
        searchFrom = arguments?.getInt("search_from") ?: 1
        var searhResultInfo =
            arguments?.getSerializable("launchPartyInfo") as LaunchPartyInfo<RoomMeta, Any>?
        when (searchFrom) {
            -1, 3 ->
                addTypes(getString(R.string.search_result_resource))
            else -> {
                // matchLocation or source 10 narrows the tabs to a single user tab. Otherwise five
                // tabs are added in a fixed order, and their positions line up with the names in
                // getTabName.
                if (ClientConfigService.getConfig().matchLocation || 10 == searchFrom) {
                    addTypes(getString(R.string.search_result_user))
                } else {
                    addTypes(
                        getString(R.string.search_result_synthesize),
                        getString(R.string.search_result_party),
                        getString(R.string.search_result_resource),
                        getString(R.string.search_result_chat_msg),
                        getString(R.string.search_result_user_and_group)
                    )
                }
            }
        }
        for (type in typeList) {
            val fragment = SearchResultChildFragment()
            fragment.arguments = Bundle().apply {
                // These path-like keys are the argument names the child fragment reads, so they
                // must match its literals exactly.
                putString("com/bytedance/android/pi/party/SearchResultChildFragment.kt/TYPE", type)
                putString("com/bytedance/android/pi/party/SearchResultChildFragment.kt/KEY", defaultKeyword)
                putInt("com/bytedance/android/pi/party/SearchResultChildFragment.kt/SEARCH_FROM", searchFrom)
            }
            commonViewPagerAdapter.fragments.add(fragment)
        }
        (bind.vpSearchResult.getChildAt(0) as RecyclerView).setItemViewCacheSize(typeList.size)
        TabLayoutMediator(
            bind.tlSearchResult,
            bind.vpSearchResult,
            true,
            SearchTabConfigurator(this)
        ).attach()
        // Sources 3 and -1 show one resource tab, so the tab bar is hidden and the first page is
        // forced. The user-only mode hides the bar too.
        if (searchFrom == 3 || searchFrom == -1) {
            bind.vpSearchResult.currentItem = 0
            bind.tlSearchResult.visibility = View.GONE
        } else if (ClientConfigService.getConfig().matchLocation || searchFrom == 10) {
            bind.tlSearchResult.visibility = View.GONE
        }
    }

    private fun addTypes(vararg types: String) {
        // Clears the list before adding, so only the last call's types remain.
        typeList.clear()
        for (type in types) {
            typeList.add(type)
        }
    }

    private fun getTabName(tabIndex: Int): String? {
        // Names depend only on position, not on tab type. In a single-tab mode, page 0 is reported
        // as search_result_all whatever its type.
        return when (tabIndex) {
            0 -> "search_result_all"
            1 -> "search_result_activity"
            2 -> "search_result_resource"
            3 -> "search_result_im_history"
            4 -> "search_result_user_group"
            else -> null
        }
    }

    companion object {
        fun newInstance(
            searchFrom: Int,
            searhResultInfo: LaunchPartyInfo<RoomMeta, Any>?
        ): SearchResultParentFragment =
            SearchResultParentFragment()
                .apply {
                    // search_from is always set. launchPartyInfo is added only when it is
                    // non-null, which matches the nullable read in onViewCreated.
                    arguments = CommonUtils.createIntBundle("search_from", searchFrom).apply {
                        if (searhResultInfo != null) putSerializable("launchPartyInfo", searhResultInfo)
                    }
                }

    }
}
