/*
 * Hosts a discovery category screen whose single vertical list holds one category holder, and each
 * holder page owns a child feed list. onCreate seeds the list with an empty holder and sends the
 * category-list request. refreshCategoryView later swaps in the loaded categories. Paging
 * callbacks then wire pull-to-refresh and exposure tracking onto the current page's child list.
 * Refresh and load-more read that child's behot-time bounds and session id, build request params
 * through PartyApi, and hand them to the presenter, which reports back through DiscoveryFeedView.
 */
package com.bytedance.android.pi.main.discovery

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.cache.CommonSpStore
import app.core.locator.PluginManager.safeGet
import app.discovery.main.CategoryCallback
import app.discovery.main.PartyCategoryView
import app.discovery.main.PartyPageHost
import app.download.check.ApiParams
import app.executor.DispatcherPools
import app.exposure.ExposureListener
import app.exposure.ExposureTracker
import app.home.refresh.DiscoveryFeedView
import app.network.request.BaseRequest
import app.network.request.GetRequest
import app.party.api.PartyApi
import app.party.bean.CategoryListHolder
import app.party.category.ui.forward.DiscoveryPresenter
import app.party.category.ui.forward.FeedLoader
import app.party.repository.common.CategoryListCallback
import app.party.util.LoadCallback
import app.party.util.PartyMonitor
import app.ui.base.BaseActivity
import app.ui.refresh.loadmore.LoadMoreModel
import cn.shiqu.android.toolkit.router.PageInfo
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.databinding.ActivityMainCategoryBinding
import app.discovery.adapter.DiscoveryAdapter as MultiTypeAdapter
import com.bytedance.android.pi.party.bean.CategoryList
import com.bytedance.android.pi.party.bean.PartyResourceInfoList
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.gyf.immersionbar.ImmersionBar
import app.hybrid.monitor.util.componentViewBinding
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import ui.party.embedded.ChildRecyclerView

class CategoryActivity : BaseActivity(), PartyCategoryView, FeedLoader,
        ExposureListener, PartyPageHost {

    private val binding: ActivityMainCategoryBinding by componentViewBinding(ActivityMainCategoryBinding::inflate)

    private var param: ApiParams? = null

    /**
     * Only index 0 is ever used: onCreate adds the holder there and refreshCategoryView overwrites
     * that slot.
     */
    private val mDataList = ArrayList<Any>()

    private val multiTypeAdapter: MultiTypeAdapter = MultiTypeAdapter(this)

    private val discoveryFeedView: DiscoveryFeedView = DiscoveryFeedView(this)

    /**
     * The presenter gets this activity as its loader, so feed results flow back through
     * discoveryFeedView while requests start here.
     */
    private val discoveryFeedViewPresenter: DiscoveryPresenter<PartyResourceInfoList> =
            DiscoveryPresenter(discoveryFeedView, this)

    /**
     * Stays -1 when the intent has no extras, but becomes 0 when extras exist without the key; a
     * negative value lets any page auto-refresh on fling.
     */
    private var partyPosition = -1

    private var TYPE = "TypeFeed"

    private val PARTY_OPTION_POSITION = "partyPosition"

    private val COMEFROM = "comeFrom"

    /**
     * The PartyApi cache is cleared here and again in onDestroy, so it is emptied whichever path
     * ends the screen.
     */
    override fun finish() {
        super.finish()
        safeGet(PartyApi::class.java).clearCache()
    }

    override fun finishView() {
        this.finish()
    }

    /**
     * Each lookup casts the list adapter, which onCreate sets to multiTypeAdapter; setting another
     * adapter type would make these casts throw.
     */
    override fun getChildRecyclerViewByName(name: String?): ChildRecyclerView? {
        val adapter: MultiTypeAdapter =
                binding.categoryMainRecyclerView.adapter as MultiTypeAdapter
        return adapter.findCategoryView(name)
    }

    fun getCurrentChildRecycleView(): ChildRecyclerView? {
        val adapter: MultiTypeAdapter =
                binding.categoryMainRecyclerView.adapter as MultiTypeAdapter
        return adapter.getChildRecyclerView()
    }

    fun getCurrentPagerViewItem(): View? {
        val adapter: MultiTypeAdapter =
                binding.categoryMainRecyclerView.adapter as MultiTypeAdapter
        return adapter.categoryHolder?.currentView
    }

    override fun getPagerItemByName(name: String?): View? {
        val adapter: MultiTypeAdapter =
                binding.categoryMainRecyclerView.adapter as MultiTypeAdapter
        return adapter.findCategoryItemView(name)
    }

    override fun getPageName(): String {
        return "activity_explore_category"
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarColor(R.color.B7)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.B7)
                .init()
    }

    /**
     * Paging request: a positive max_behot_time is sent in the fourth fetchPartyDetail slot, while
     * refreshFeed sends min_behot_time in the third. A value of 0 sends null, and a missing
     * session id becomes -1. Nothing happens when no child list is current.
     */
    override fun loadMoreFeed(name: String?, params: ApiParams?) {
        val currentRecycleView = getCurrentChildRecycleView()
        currentRecycleView?.let { childRecyclerView ->
            val requestMinBeHotTime =
                    if (getCurrentChildRecycleView()?.max_behot_time!! > 0) {
                        getCurrentChildRecycleView()?.max_behot_time
                    } else {
                        null
                    }
            val sessionId = getCurrentChildRecycleView()?.impression_cache_session_id ?: -1L
            val partyParam = safeGet(PartyApi::class.java).fetchPartyDetail(
                    childRecyclerView.childRecyclerViewName,
                    null, null, requestMinBeHotTime, sessionId)
            discoveryFeedViewPresenter.loadMoreFeed(childRecyclerView.childRecyclerViewName,
                    partyParam)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The holder is added right away so slot 0 exists before the request's callback can reach
        // refreshCategoryView and assign mDataList[0].
        mDataList.let {
            val categoryListHolder = CategoryListHolder()
            CategoryCallback(this).let { it1 ->
                val request: BaseRequest = GetRequest()
                request.setUrl("https://api.partyapp.example" + "/pi/api/activity/category_list")
                request.execute(CategoryListCallback(it1))
            }
            it.add(categoryListHolder)
        }
        // Turns the stored preference, which defaults to true, into 1 or 0 for the monitor uploads
        // in onItemViewVisible.
        isRecommend = if (CommonSpStore.getInstance()
                        .getBooleanWithDefault("personalized_recommendation", true)) 1 else 0
        // Reading homePageExposeUtil here creates the lazy tracker, so the adapter and initMonitor
        // share one instance.
        multiTypeAdapter?.run {
            lynxEnv = homePageExposeUtil
            tabCount = 1
        }
        partyPosition = intent?.extras?.getInt(PARTY_OPTION_POSITION, 0) ?: -1
        // Only a launch info whose source is 5 is passed to the adapter; any other source is
        // ignored.
        intent?.extras?.getSerializable("launchPartyInfo")?.let {
            if ((it as LaunchPartyInfo<*, *>).source == 5) {
                multiTypeAdapter.partyInfo = it
            }
        }
        binding.categoryMainRecyclerView.adapter = multiTypeAdapter
        // Scrolling is locked on the outer list so vertical gestures go to the child feed lists
        // inside the pager.
        binding.categoryMainRecyclerView.layoutManager =
                object : LinearLayoutManager(binding.categoryMainRecyclerView.context,
                        LinearLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false // 重写canScrollVertically()方法返回false，这样就不会执行滚动了
                    }
                }
        multiTypeAdapter.dataSet = mDataList
        // Tags request params with the comeFrom key set to the TYPE value.
        param = ApiParams().apply { add(COMEFROM, TYPE) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the holder's cached page views so they are not held after the activity is gone.
        multiTypeAdapter.categoryHolder?.viewCache?.clear()
        safeGet(PartyApi::class.java).clearCache()
    }

    /**
     * The item is read on the calling thread and only the upload runs on the IO pool, so the
     * adapter is not touched off the main thread. The upload gets the current child list, the 1/0
     * recommend flag, and the index.
     */
    override fun onItemViewVisible(isVisible: Boolean, index: Int) {
        if (isVisible) {
            val currentRecycleView = getCurrentChildRecycleView()
            currentRecycleView?.let { it ->
                val data =
                        (currentRecycleView.adapter as MultiTypeAdapter).dataSet?.get(index)
                DispatcherPools.ioPool.execute("uploadPartyMonitor") {
                    data?.let { data ->
                        PartyMonitor.uploadPartyMonitor(data.toString(), it, isRecommend,
                                index, "")
                    }
                }
            }
        }
    }

    /**
     * Every page switch sends a leave event and then a show event for the same page name, keeping
     * the source page and position from getPageInfo.
     */
    override fun onViewPagerSelected(viewPager: ViewPager, index: Int) {
        onPageLeaveEvent(getPageInfo().pageName)
        val fromPageInfo: PageInfo? = getPageInfo().fromInfo
        onPageShowEvent(getPageInfo().pageName, fromPageInfo?.pageName, getPageInfo().fromPosition)
    }

    /**
     * Makes a new holder around the loaded categories, replaces slot 0, and redraws the whole
     * list.
     */
    override fun refreshCategoryView(datas: CategoryList) {
        val categoryListHolder = CategoryListHolder()
        categoryListHolder.let { cList ->
            cList.categoryListBean = datas
            mDataList[0] = categoryListHolder
            multiTypeAdapter.apply {
                dataSet = mDataList
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Marks the child as not loaded, then requests data newer than min_behot_time; for example
     * min_behot_time 0 sends null, so the server gets no lower bound. Before the request, a
     * sequence event is reported with the current time.
     */
    override fun refreshFeed(name: String?, params: ApiParams?) {
        val currentRecycleView = getCurrentChildRecycleView()
        currentRecycleView?.let { childRecyclerView ->
            childRecyclerView.hasLoadData = false
            val requestMaxBeHotTime =
                    if (getCurrentChildRecycleView()?.min_behot_time!! > 0) {
                        getCurrentChildRecycleView()?.min_behot_time
                    } else {
                        null
                    }
            val timeStamp = System.currentTimeMillis()
            safeGet(PartyApi::class.java).reportSeqsEvent(-1, -1, timeStamp, getCurrentChildRecycleView())
            val sessionId = getCurrentChildRecycleView()?.impression_cache_session_id ?: -1L
            val partyParam = safeGet(PartyApi::class.java).fetchPartyDetail(
                    childRecyclerView.childRecyclerViewName,
                    null, requestMaxBeHotTime, null, sessionId)
            discoveryFeedViewPresenter.refreshFeed(childRecyclerView.childRecyclerViewName,
                    partyParam)
        }
    }

    override fun refreshFeedTypeView(datas: CategoryList) {
        TODO("Not yet implemented")
    }

    /**
     * Runs on each pager change. It sets refresh and load-more on the current page's refresh
     * layout, loads a page that has no data yet, and attaches exposure tracking to that page's
     * list.
     */
    override fun setCurrentChildOnScrollListener(viewPager: ViewPager, isFling: Boolean) {
        val currentRecycleView = getCurrentChildRecycleView()
        val pagerItemView = getCurrentPagerViewItem()
        val easyRefreshLayout =
                pagerItemView?.findViewById<EsayRefreshRefreshLayout>(R.id.easyRefreshLayout)
        easyRefreshLayout?.setEnablePullToRefresh(true)
        easyRefreshLayout?.setLoadMoreModel(LoadMoreModel.COMMON_MODEL)
        easyRefreshLayout?.setRefreshListener(LoadCallback(this, easyRefreshLayout))
        // A non-fling change always loads an unloaded page. A fling loads it only on the page at
        // partyPosition, or on any page when partyPosition is negative.
        if (currentRecycleView != null && !currentRecycleView.hasLoadData) {
            if (isFling) {
                if (viewPager.currentItem == partyPosition || partyPosition < 0) {
                    refreshFeedWithDefaults()
                }
            } else {
                refreshFeedWithDefaults()
            }
        }
        currentRecycleView?.let { it ->
            initMonitor(it)
        }
        // A fling jumps the pager back to partyPosition and shows a toast named after the current
        // child list.
        if (isFling) {
            viewPager.setCurrentItem(partyPosition)
            currentRecycleView?.let { childrenRecyclerView ->
                safeGet(PartyApi::class.java).showToast(childrenRecyclerView.childRecyclerViewName)
            }
        }
    }

    private var isRecommend = 1

    /**
     * Sets a 20dp minimum visible height, converted to pixels, before attaching, so the height
     * limit is in place when tracking starts and visibility callbacks come back to
     * onItemViewVisible.
     */
    private fun initMonitor(recyclerView: RecyclerView) {
        homePageExposeUtil.minVisibleHeight =
                dpToPx(getAppContext(), 20)
        homePageExposeUtil.attach(recyclerView, this)
    }

    private val homePageExposeUtil by lazy {
        ExposureTracker()
    }

    /**
     * The clipboard manager is notified of focus changes before the framework handles them.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        super.onWindowFocusChanged(hasFocus)
    }

}
