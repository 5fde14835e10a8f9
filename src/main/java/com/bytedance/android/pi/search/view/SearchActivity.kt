/*
 * Hosts a search screen that switches between a middle page and a results page, two fragments
 * added to the same container and toggled by hide and show. onCreate must run first: it builds or
 * recovers both fragments and sets the lateinit fields that search and showMiddlePage depend on. A
 * query arrives from the keyboard search action, the search button or a bridge callback. search
 * then shows the results page, updates the shared history list and rebuilds the results pager's
 * child fragments. isShowingResult tracks which page is visible and steers back handling,
 * page-info reporting and show and leave events.
 */
package com.bytedance.android.pi.search.view

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import cn.shiqu.android.toolkit.router.PageInfo
import app.hybrid.monitor.util.componentViewBinding
import app.hybrid.monitor.util.CommonUtils.hideKeyboard
import com.bytedance.android.pi.R
import app.ui.base.BaseActivity
import app.ui.room.ToastUtils
import app.config.ClientConfigService
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.android.pi.room.model.RoomMeta
import search.bridge.SearchWordsBridge
import app.search.result.SearchMiddlePageFragment
import app.search.result.SearchResultChildFragment
import app.search.result.SearchResultParentFragment
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import app.bridge.BridgeManager
import app.bridge.BridgeManager2

class SearchActivity : BaseActivity(), View.OnClickListener, TextView.OnEditorActionListener,
    View.OnFocusChangeListener {

    private val fragmentManager: FragmentManager by lazy { supportFragmentManager }
    /**
     * Source code read from the "search_from" intent extra, defaulting to 1; it picks the hint
     * text and is passed to both fragments.
     */
    private var searchFrom = 0
    private lateinit var searchMiddlePageFragment: SearchMiddlePageFragment
    private lateinit var searchResultFragment: SearchResultParentFragment
    /**
     * True while the results fragment is visible; only search and showMiddlePage change it.
     */
    private var isShowingResult = false
    private val binding by componentViewBinding(ActivityBindingInflater)

    private var fromPageInfo: PageInfo? = null

    private var launchPartyInfo: LaunchPartyInfo<RoomMeta, Any>? = null

    private val bridgeModule = SearchWordsBridge()

    /**
     * Last search trigger: 0 from the bridge callback, 1 from the search button and 2 from the
     * keyboard search action; getPageInfo maps it to a position label.
     */
    private var searchType = 2

    /**
     * Hides the keyboard, trims the key and rejects blank input with a toast. Callers must wait
     * until onCreate has set both fragment fields.
     */
    fun search(key: String, type: Int) {
        searchType = type
        hideKeyboard(binding.etSearch)
        binding.etSearch.clearFocus()
        val trim = key.trim()
        if (TextUtils.isEmpty(trim)) {
            ToastUtils.showShort(this, getString(R.string.search_page_word_not_null))
            return
        }
        binding.etSearch.setText(trim)
        // Moves the cursor to the end of the trimmed text.
        binding.etSearch.setSelection(binding.etSearch.text.toString().length)
        // Only the first search from the middle page swaps fragments and logs the middle page's
        // leave event; later searches reuse the visible results page.
        if (!isShowingResult) {
            isShowingResult = true
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.hide(searchMiddlePageFragment)
            fragmentTransaction.show(searchResultFragment)
            fragmentTransaction.commit()
            onPageLeaveEvent("search")
        }
        val historyList = searchMiddlePageFragment.historyList

        // Keeps a most-recent-first history capped at 8 entries. Index 0 means the word is already
        // first and nothing changes, a later index moves it to the front, and -1 inserts it.
        // Example: [a, b, c] searching c gives index 2, then [a, b], and finally [c, a, b]; a new
        // word added to 8 entries pushes out the last one.
        val index = historyList.indexOf(trim)
        if (index != 0) {
            if (index > 0) {
                historyList.removeAt(index)
            }
            historyList.add(0, trim)
            if (historyList.size > 8) {
                historyList.removeAt(historyList.size - 1)
            }
            searchMiddlePageFragment.reloadHistory()
        }

        searchResultFragment.defaultKeyword = trim
        searchResultFragment.tabType = type // 初始化激活的tab type
        val viewPagerAdapter = searchResultFragment.commonViewPagerAdapter
        // The adapter's list is emptied and refilled for the new keyword, then the adapter is
        // assigned to the pager again below so it builds pages from the new list.
        viewPagerAdapter.fragments.clear()

        // sub fragment
        val searchFrom = searchResultFragment.searchFrom
        // Makes one child per entry in typeList, each given its type, the keyword and the source
        // through its arguments bundle.
        searchResultFragment.typeList.forEach { type ->
            val f = SearchResultChildFragment()
            val bundle = Bundle()
            bundle.putString("com/bytedance/android/pi/party/SearchResultChildFragment.kt/TYPE", type)
            bundle.putString("com/bytedance/android/pi/party/SearchResultChildFragment.kt/KEY", trim)
            bundle.putInt("com/bytedance/android/pi/party/SearchResultChildFragment.kt/SEARCH_FROM", searchFrom)
            f.arguments = bundle
            viewPagerAdapter.fragments.add(f)
        }
        if (searchFrom == -1 ||
            searchFrom == 3
        ) {
            searchResultFragment.bind.vpSearchResult.currentItem = 0
        } else {
            searchResultFragment.bind.vpSearchResult.currentItem = 0
        }
        searchResultFragment.bind.vpSearchResult.adapter = viewPagerAdapter
    }

    /**
     * Returns from results to the middle page; the flag is cleared first so the page info used for
     * the show event describes the middle page.
     */
    private fun showMiddlePage() {
        isShowingResult = false
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.hide(searchResultFragment)
        fragmentTransaction.show(searchMiddlePageFragment)
        fragmentTransaction.commit()
        val pageInfo = getPageInfo()
        onPageShowEvent("search", pageInfo.fromInfo?.pageName, pageInfo.fromPosition)
    }

    override fun getPageName() = "search"

    override fun customPageShowEvent() = true

    /**
     * While results are shown, reports a "search_result" page whose position comes from
     * searchType: 0 gives hot_search, 1 to 3 give search_button, and anything else gives default.
     * Otherwise it re-labels the recorded incoming info as "search", or falls back to the base
     * class when none was recorded.
     */
    override fun getPageInfo(): PageInfo {
        return if (isShowingResult) {
            PageInfo(
                fromPageInfo,
                "search_result",
                when (searchType) {
                    0 -> "hot_search"
                    1,
                    2,
                    3 -> "search_button"
                    else -> "default"
                }
            )
        } else {
            val fromPage = fromPageInfo
            if (fromPage != null) {
                PageInfo(fromPage.fromInfo, "search", fromPage.fromPosition)
            } else {
                super.getPageInfo()
            }
        }
    }

    /**
     * Back first leaves the results page; only on the middle page does it close the activity.
     */
    override fun onBackPressed() {
        if (isShowingResult) {
            showMiddlePage()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The back icon follows the same rule as onBackPressed but calls finish directly; the search
     * button searches the current text with type 1.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_search_back -> {
                if (isShowingResult) {
                    showMiddlePage()
                } else {
                    finish()
                }
            }
            R.id.tv_search -> {
                search(binding.etSearch.text.toString(), 1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before the hint and fragments are set up, since both depend on it.
        searchFrom = intent.getIntExtra("search_from", 1)

        // Stored only when the extra is a LaunchPartyInfo; its type arguments cannot be checked at
        // runtime, hence the unchecked cast.
        val party = intent.getSerializableExtra("launchPartyInfo")
        if (party is LaunchPartyInfo<*, *>) {
            @Suppress("UNCHECKED_CAST")
            launchPartyInfo = party as LaunchPartyInfo<RoomMeta, Any>
        }

        with(binding.etSearch) {
            // Picks the hint from the source: -1 and 3 get the resource hint, 10 gets the people
            // hint, and 1 and 2 depend on the matchLocation config flag. Any other value keeps the
            // hint set in the layout.
            when (searchFrom) {
                -1 -> setHint(R.string.search_page_search_resource_hint)
                10 -> setHint(R.string.search_page_search_people_hint)
                1, 2 -> {
                    if (ClientConfigService.getConfig().matchLocation) {
                        setHint(R.string.search_page_search_people_hint)
                    } else {
                        setHint(R.string.search_page_search_hint)
                    }
                }
                3 -> setHint(R.string.search_page_search_resource_hint)
            }
        }

        binding.etSearch.setSingleLine()
        binding.etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.etSearch.setOnEditorActionListener(this)
        binding.etSearch.onFocusChangeListener = this
        val fragmentTransaction = fragmentManager.beginTransaction()

        // middle fragment
        val tagMiddle = SearchMiddlePageFragment::class.java.name
        // Looks each fragment up by its class-name tag first, so that after recreation the
        // FragmentManager's restored instance is reused instead of a second one being added to
        // fl_search.
        val fragmentMiddle = fragmentManager.findFragmentByTag(tagMiddle)
        if (fragmentMiddle == null) {
            searchMiddlePageFragment = SearchMiddlePageFragment().apply {
                arguments = Bundle().apply {
                    putInt("search_from", searchFrom)
                }
            }
            fragmentTransaction.add(R.id.fl_search, searchMiddlePageFragment, tagMiddle)
        } else {
            searchMiddlePageFragment = fragmentMiddle as SearchMiddlePageFragment
        }

        // result fragment
        val tagResult = SearchResultParentFragment::class.java.name
        val fragmentTMain = fragmentManager.findFragmentByTag(tagResult)
        if (fragmentTMain == null) {
            searchResultFragment =
                SearchResultParentFragment.newInstance(searchFrom, launchPartyInfo)
            fragmentTransaction.add(R.id.fl_search, searchResultFragment, tagResult)
        } else {
            searchResultFragment = fragmentTMain as SearchResultParentFragment
        }

        // Each creation starts on the middle page, matching the initial false value of
        // isShowingResult.
        fragmentTransaction.show(searchMiddlePageFragment)
        fragmentTransaction.hide(searchResultFragment)
        fragmentTransaction.commit()

        var fromInfo = intent.getParcelableExtra<PageInfo>("__supreme_extra_from_info")
        if (fromInfo == null || "search".isNotEmpty()) {
            // Wraps the incoming page info as the parent of a "search" entry whose position is the
            // router's from extra, or empty when that extra is absent; the schema URI is attached
            // the same way.
            fromInfo = PageInfo(
                fromInfo,
                "search",
                intent.getStringExtra("__supreme_router__extra_from") ?: ""
            )
            fromInfo.schemaUri = intent.getStringExtra("__supreme_router__extra_schema_uri") ?: ""
        }
        fromPageInfo = fromInfo

        binding.ivSearchBack.setOnClickListener(this)
        binding.tvSearch.setOnClickListener(this)

        // js注册
        bridgeModule.searchWordsCallback = { words ->
            search(words, 0)
        }
        // register the bridge module for this activity's lifecycle
        BridgeManager.registerModule(bridgeModule)
    }

    override fun onDestroy() {
        super.onDestroy()
        BridgeManager2.globalModules.remove(bridgeModule)
    }

    /**
     * Only the keyboard search action is consumed; any other action returns false and keeps its
     * default handling.
     */
    override fun onEditorAction(textview: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(binding.etSearch.text.toString(), 2)
            return true
        }
        return false
    }

    /**
     * Focusing the text field while results are shown returns to the middle page for editing.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus && isShowingResult) {
            showMiddlePage()
        }
    }

    /**
     * Lifecycle show and leave events are sent only for the middle page; moves between pages send
     * their own events from search and showMiddlePage.
     */
    override fun onResume() {
        super.onResume()
        if (!isShowingResult) {
            val pageInfo = getPageInfo()
            onPageShowEvent("search", pageInfo.fromInfo?.pageName, pageInfo.fromPosition)
        }
    }

    override fun onStop() {
        super.onStop()
        if (!isShowingResult) {
            onPageLeaveEvent("search")
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Forwards window focus changes to TTClipboardManager.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(
            this,
            this,
            "com/bytedance/android/pi/search/view/SearchActivity",
            "onWindowFocusChanged"
        )
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }
}
