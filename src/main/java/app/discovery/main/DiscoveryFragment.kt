/*
 * Runs the discovery feed screen: a RecyclerView whose adapter shares dataList, a three-slot list
 * holding the hot-party holder, a category wrapper and a category list holder. Each slot is seeded
 * from memory or disk caches first and later replaced as loader and network callbacks arrive.
 * onViewCreated seeds the slots, starts the hot-list and recommend-tab requests, wires refresh,
 * scroll and click listeners, and registers with network, profile-visibility and refresh
 * registries, which onDestroy unregisters. Paging goes through refreshFeed and loadMoreFeed, which
 * read time bounds from the current child list. Launch time is measured from a pair that
 * onCreateView stores and onExposePage consumes.
 */
package app.discovery.main

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.viewpager.widget.ViewPager
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.network.NetworkChangeReceiver
import com.bytedance.android.pi.party.bean.CategoryList
import com.bytedance.android.pi.party.bean.HotPartyList
import com.bytedance.android.pi.party.bean.PartyResourceInfoList
import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.CategoryView
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.initLayoutManager
import com.bytedance.common.utility.collection.WeakHandler
import com.google.android.material.tabs.TabLayout
import app.apm.launch.LaunchMonitor
import app.home.binding.HomeRefreshListBinding
import app.discovery.adapter.DiscoveryAdapter
import app.party.bean.CategoryListHolder
import app.party.bean.CategoryListWrapper
import app.party.bean.HotPartyHolder
import app.party.cache.ChangeListener
import app.party.cache.DiscoveryCache
import app.party.cache.FeedSortCache
import app.party.cache.ListenerRegistry
import app.party.cache.PartyCache
import app.home.refresh.DiscoveryFeedView
import app.home.refresh.HotPartyCallback
import app.party.category.ui.forward.DiscoveryPresenter
import app.party.category.ui.forward.FeedLoader
import app.party.util.LoadCallback
import app.party.util.PartyCounter
import app.executor.DispatcherPools
import app.hybrid.monitor.util.applyFragmentTitleBarMargin
import app.hybrid.monitor.util.dpToPx
import app.lynx.geckox.LynxBootstrap
import app.idle.queue.IdleMessageQueue
import app.analytics.LaunchState
import app.analytics.LaunchTimeMonitor
import android.util.Pair
import app.download.NetworkListener
import app.download.check.ApiParams
import app.network.request.BaseRequest
import app.network.request.GetRequest
import app.party.api.PartyApi
import app.party.repository.common.CategoryCallback
import app.profile.impl.ProfileApi
import app.profile.impl.VisibilityListener
import app.core.locator.PluginManager.safeGet
import app.cache.CommonSpStore
import app.info.AppUtil
import app.ui.base.BaseFragment
import app.ui.room.HomeBackgroundDrawable
import ui.party.embedded.ChildRecyclerView
import app.exposure.ExposureListener
import app.exposure.ExposurePageListener
import app.exposure.ExposureTracker
import app.exposure.ScrollListener
import app.ui.refresh.loadmore.LoadMoreModel
import app.ui.refresh.loadmore.RefreshCompleteCallback
import app.ui.refresh.loadmore.RefreshState

class DiscoveryFragment : BaseFragment(R.layout.activity_main_discovery), HotPartyView,
    FeedLoader, NetworkListener, ExposureListener, ExposurePageListener,PartyPageHost,WeakHandler.IHandler,
    RefreshCompleteCallback {
    val logTag = "DiscoveryFragment"

    lateinit var binding: HomeRefreshListBinding
    /**
     * Slots are written by PartyFeedPreloader.PageOrder values. onViewCreated adds exactly three
     * entries, so any slot write with an index outside 0..2 throws. The adapter gets this same
     * list instance as its dataSet, so a slot replacement shows up only after the adapter is
     * notified or a posted task runs.
     */
    val dataList = ArrayList<Any>()
    @JvmField
    val adapter = DiscoveryAdapter(this)
    val partyResourcePresenter = DiscoveryFeedView(this)
    val hotPartyPresenter = HotPartyCallback(this)
    /**
     * Both loaders wrap a presenter that holds this fragment, and they take this fragment as the
     * FeedLoader. Results therefore return through the fragment's HotPartyView callbacks, and
     * paging requests arrive at refreshFeed and loadMoreFeed.
     */
    val partyResourceLoader =
        DiscoveryPresenter<PartyResourceInfoList>(partyResourcePresenter, this)
    val hotPartyLoader = DiscoveryPresenter<HotPartyList>(hotPartyPresenter, this)
    /**
     * Only used as the comeFrom value in the log parameters built in onViewCreated.
     */
    var channelName = "RecommendFeed"
    val comeFromKey = "comeFrom"
    var handler: WeakHandler? = null
    /**
     * The ExposureTracker is created on the first getDiscoveryPresenter call. That one instance
     * serves as the adapter's lynxEnv, as the target of the scroll listener, and as the tracker
     * attached to each child list on tab switch.
     */
    val presenterLazy = lazy { ExposureTracker() }
    /**
     * 1 when the personalized_recommendation preference is on (default true), otherwise 0. It is
     * assigned in onViewCreated.
     */
    @JvmField
    var personalizedFlag = 1
    /**
     * Set by visibilityListener and cleared the next time onResume reads it, so one toggle leads
     * to at most one delayed pull refresh.
     */
    var needsRefresh = false
    @JvmField
    var popupWindow: PopupWindow? = null

    /**
     * Registered only when PartyFeedPreloader has no cached resources at view creation. It then
     * forwards each refreshing-state change to partyResourceLoader, and onDestroy removes it.
     */
    val refreshListener = object : ChangeListener() {
        override fun onStateChanged(refreshing: Boolean) {
            partyResourceLoader.onStateChanged(refreshing)
        }
    }

    /**
     * Reacts to a profile visibility toggle. It marks a refresh for the next onResume, clears
     * hasLoadData on every category page so each reloads when next selected, and asks again for
     * the recommend tab list.
     */
    val visibilityListener = object : VisibilityListener {
        override fun onToggle(visible: Boolean) {
            needsRefresh = true
            // 更新数据
            val categoryHolder = (binding.recyclerView.adapter as DiscoveryAdapter).categoryHolder
            // categoryViews is null when the adapter has no category holder. Otherwise every
            // viewList entry must be non-null and contain a refresh_categoryView that is a
            // CategoryView, because of the !! and the cast.
            val categoryViews = if (categoryHolder == null) {
                null
            } else {
                ArrayList<ChildRecyclerView>().apply {
                    for (itemView in categoryHolder.viewList) {
                        add(itemView!!.findViewById<View>(R.id.refresh_categoryView) as CategoryView)
                    }
                }
            }
            if (!categoryViews.isNullOrEmpty()) {
                for (categoryView in categoryViews) {
                    categoryView.hasLoadData = false
                }
            }
            // 重新请求推荐 tab 列表
            CategoryListHolder()
            val personalized =
                CommonSpStore.getBooleanWithDefault("personalized_recommendation", true)
            // need_change_name is the inverse of the preference. With personalization switched
            // off, the request sends true.
            val params = ApiParams("need_change_name", !personalized)
            val listener = PartyFeedPreloader.RecommendTabCallback(true, this@DiscoveryFragment)
            val url = "https://api.party.example" + "/pi/api/activity/recommend_tab_list"
            val request: BaseRequest = GetRequest()
            request.setUrl(url)
            request.setParams(params)
            request.execute(CategoryCallback(listener))
        }
    }

    companion object {
        const val NO_FLAG = 0
    }

    fun getDiscoveryPresenter() = presenterLazy.value

    /**
     * Returns null when the adapter has no current child. Paging and exposure methods then return
     * early or skip their work.
     */
    fun getCurrentChildView(): ChildRecyclerView? {
        val currentView =
            (binding.recyclerView.adapter as DiscoveryAdapter).getChildRecyclerView() ?: return null
        return currentView
    }

    /**
     * Name lookups go through the adapter. onExposePage relies on this lookup returning null for
     * names that are not category pages.
     */
    override fun getChildRecyclerViewByName(fragmentName: String?): ChildRecyclerView? {
        val adapter = binding.recyclerView.adapter as DiscoveryAdapter
        return adapter.findCategoryView(fragmentName)
    }

    override fun getPagerItemByName(fragmentName: String?): View? {
        val adapter = binding.recyclerView.adapter as DiscoveryAdapter
        return adapter.findCategoryItemView(fragmentName)
    }

    /**
     * Order matters here. dataList must hold its three slots before the indexed writes and before
     * the adapter receives it, and binding must be bound before the apply block touches views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handler = WeakHandler(this)
        binding = HomeRefreshListBinding.bind(view)
        // 优先使用内存中的热门派对，其次读取缓存
        val hotPartyHolder = if (PartyCache.hotPartyCache.hotPartyList != null) {
            PartyCache.hotPartyCache
        } else {
            DiscoveryCache<HotPartyHolder<HotPartyList>>().load() ?: HotPartyHolder<HotPartyList>()
        }
        // With no list from either source, a list holding one placeholder cell is used, so the hot
        // row has an item before the network answers.
        if (hotPartyHolder.hotPartyList == null) {
            hotPartyHolder.hotPartyList = HotPartyList(partyList = listOf(LynxCellRef("")))
        }
        dataList.clear()
        dataList.add(hotPartyHolder)
        dataList.add(CategoryListWrapper())
        dataList.add(CategoryListHolder())
        dataList[PartyFeedPreloader.PageOrder.Second.value] = CategoryListWrapper()
        // Cached category ordering fills the Third slot right away. The flag passed to
        // requestRecommendTabs differs depending on whether that cache held a category bean.
        val categoryList = FeedSortCache<CategoryListHolder>().load() ?: CategoryListHolder()
        if (categoryList.categoryListBean == null) {
            PartyFeedPreloader.requestRecommendTabs(this, true)
        } else {
            PartyFeedPreloader.requestRecommendTabs(this, false)
        }
        dataList[PartyFeedPreloader.PageOrder.Third.value] = categoryList
        hotPartyLoader.feedLoadManager.loadHotList(hotPartyLoader)
        personalizedFlag = if (CommonSpStore.getBooleanWithDefault("personalized_recommendation", true)) 1 else 0
        binding.apply {
            // The outer layout never loads more. Paging belongs to each child page, which
            // setCurrentChildOnScrollListener switches to COMMON_MODEL.
            refreshLayout.loadMoreModel = LoadMoreModel.NONE
            contentLayout.background = HomeBackgroundDrawable(contentLayout)
            adapter.lynxEnv=getDiscoveryPresenter()
            recyclerView.adapter = this@DiscoveryFragment.adapter
            recyclerView.addOnScrollListener(ScrollListener(getDiscoveryPresenter()))
            imageBottom.setOnClickListener( ShowPopupClickListener(this@DiscoveryFragment))
            imageTop.setOnClickListener(OpenPageClickListener(this@DiscoveryFragment))
            recyclerView.initLayoutManager()
            recyclerView.canScrollCallback = PullToRefreshToggle(binding)
            refreshLayout.setRefreshListener(AutoRefreshListener(this@DiscoveryFragment))
            // The contains check keeps this fragment from being added twice as a completion
            // callback if onViewCreated runs again.
            if (!refreshLayout.completeCallbacks.contains(this@DiscoveryFragment)) {
                refreshLayout.completeCallbacks.add(this@DiscoveryFragment)
            }
            this@DiscoveryFragment.applyFragmentTitleBarMargin(frameLayout)
            adapter.dataSet = dataList
            adapter.notifyDataSetChanged()
            val logParams = mutableMapOf(comeFromKey to channelName)
            NetworkChangeReceiver.addListener(this@DiscoveryFragment)
            // When the preloader already holds resources, partyResourceLoader is told at once that
            // they are ready. Otherwise it waits for a ListenerRegistry notification through
            // refreshListener.
            if (PartyFeedPreloader.cachedResources != null) {
                partyResourceLoader.onStateChanged(true)
            } else {
                ListenerRegistry.listeners.add(refreshListener)
            }
            safeGet(ProfileApi::class.java).addVisibilityListener(visibilityListener)
            // 设置游客模式
            LynxBootstrap.commonParams.put("visitor_mode",0)

        }
    }

    /**
     * Only message code 100 is handled. It ends the outer refresh animation, and the isInitialized
     * check covers a message arriving while binding is unassigned.
     */
    override fun handleMsg(msg: Message?) {
        if (msg?.what == 100) {
            if (::binding.isInitialized) {
                binding.refreshLayout.refreshComplete()
            }
        }
    }

    /**
     * Launch time is reported only while PartyCounter.counter is 0 and pageName names an existing
     * child page. Whatever the outcome, the tracker's logger is cleared at the end.
     */
    override fun onExposePage(pageName: String?) {
        if (PartyCounter.counter == 0 && getChildRecyclerViewByName(pageName) != null && pageName != null) {
            // 上报发现页启动耗时
            val monitor = LaunchTimeMonitor.getInstance()
            var eventName = "pi_discover_launch_time"
            val time = System.currentTimeMillis()
            // The pair comes from onCreateView. A report is sent only if the stored hashCode
            // matches this instance. Elapsed time is now minus the stored time; for example,
            // stored 1000 and exposed at 1850 gives 850. The entry is removed either way, so each
            // onCreateView yields at most one report.
            if (monitor.mPages!!.containsKey(javaClass.simpleName)) {
                val page = monitor.mPages!![javaClass.simpleName]!!
                if (page.first == hashCode()) {
                    if (TextUtils.isEmpty(eventName)) {
                        eventName = javaClass.simpleName
                    }
                    monitor.reportLaunchTime(eventName, time - page.second, null)
                }
                monitor.mPages!!.remove(javaClass.simpleName)
            }
            // Launch state values are branched on exactly as they appear. The idle handler is
            // removed before being added, so it is registered only once, and reported is set so
            // this branch cannot run again.
            if (LaunchState.getInstance().state == 1 && !LaunchState.getInstance().reported) {
                val state = LaunchState.getInstance()
                if (state.launchedFromPush && !state.reported) {
                    val idleQueue = IdleMessageQueue.INSTANCE
                    idleQueue.messageQueue.removeIdleHandler(idleQueue)
                    idleQueue.messageQueue.addIdleHandler(idleQueue)
                    state.reported = true
                    when (state.state) {
                        4 -> LaunchMonitor.cancelTrace()
                        0 -> LaunchMonitor.cancelTrace()
                        1 -> LaunchMonitor.endTrace(2, "com.bytedance.android.pi.main.MainActivity", 20000L)
                        else -> LaunchMonitor.cancelTrace()
                    }
                } else {
                    LaunchMonitor.cancelTrace()
                }
            }
        }
        getDiscoveryPresenter().logger = null
    }

    override fun finishView() {
    }

    override fun onViewPagerSelected(viewPager: ViewPager, position: Int) {}

    /**
     * Replaces the First slot with a new holder. The adapter refresh is posted to the main handler
     * as ShowFirstTabTask instead of notifying here.
     */
    override fun onHotPartyRefreshed(datas: HotPartyList) {
        dataList[PartyFeedPreloader.PageOrder.First.value] = HotPartyHolder<HotPartyList>().apply {
            this.hotPartyList = datas
        }
        adapter.dataSet = dataList
        AppUtil.mainHandler.post(ShowFirstTabTask(this))
    }

    override fun onHotPartyLoaded(datas: HotPartyList) {
        TODO("Not yet implemented")
    }

    /**
     * feedName and ext are ignored; the current child page decides the feed. min_behot_time is
     * sent only when positive, so 0 passes null and 1500 passes 1500.
     */
    override fun refreshFeed(feedName: String?, ext: ApiParams?) {
        val child = getCurrentChildView() ?: return

        var min_time: Int? = null

        //如果min_time >0 则全部都使用这个
        if (getCurrentChildView()?.min_behot_time!! > 0) {
            min_time = getCurrentChildView()?.min_behot_time
        }

        // The refresh sequence event is reported with -1 for its first two arguments and the
        // current time as its end time.
        val end_time = System.currentTimeMillis()
//发送刷新的序列事件
        safeGet(PartyApi::class.java).reportSeqsEvent(
            -1,
            -1,
            end_time,
            getCurrentChildView()
        )
        // A child without an impression session id sends -1.
        val sessionId = getCurrentChildView()?.impression_cache_session_id ?: -1L
        val params = safeGet(PartyApi::class.java).fetchPartyDetail(
            child.childRecyclerViewName,
            null,
            min_time,
            null,
            sessionId
        )
        partyResourceLoader.refreshFeed(child.childRecyclerViewName, params)
    }

    /**
     * Mirrors refreshFeed, except that max_behot_time goes in the position after the min slot, and
     * no sequence event is reported.
     */
    override fun loadMoreFeed(feedName: String?, ext: ApiParams?) {
        val child = getCurrentChildView() ?: return
        var max_time: Int? = null
        if (getCurrentChildView()?.max_behot_time!! > 0) {
            max_time = getCurrentChildView()?.max_behot_time
        }
        val sessionId = getCurrentChildView()?.impression_cache_session_id ?: -1L
        val params = safeGet(PartyApi::class.java).fetchPartyDetail(
            child.childRecyclerViewName,
            null,
            null,
            max_time,
            sessionId
        )
        partyResourceLoader.loadMoreFeed(child.childRecyclerViewName, params)
    }

    /**
     * Replaces the Second slot and posts ShowSecondTabTask to the main handler.
     * refreshFeedTypeView below instead notifies the adapter directly after replacing the Third
     * slot.
     */
    override fun refreshCategoryView(datas: CategoryList) {
        val categoryListWrapper = CategoryListWrapper()
        categoryListWrapper.categoryListBean = datas
        dataList[PartyFeedPreloader.PageOrder.Second.value] = categoryListWrapper
        adapter.dataSet = dataList
        AppUtil.mainHandler.post(ShowSecondTabTask(this))
    }

    override fun refreshFeedTypeView(datas: CategoryList) {
        val categoryListHolder = CategoryListHolder()
        categoryListHolder.categoryListBean = datas
        dataList[PartyFeedPreloader.PageOrder.Third.value] = categoryListHolder
        adapter.dataSet = dataList
        adapter.notifyDataSetChanged()
    }

    fun reloadHotParty() {
        val hotPartyLoader = hotPartyLoader
        // Loads the hot party list again before refreshing. Clearing hasLoadData then makes
        // the current child reload on its next selection.
        hotPartyLoader.feedLoadManager.loadHotList(hotPartyLoader)
        refreshFeedWithDefaults()
        val currentView: ChildRecyclerView? = getCurrentChildView()
        currentView?.hasLoadData = false
    }

    /**
     * The tab list is requested again only when the first tab title disagrees with the preference.
     * A "recommend" title with personalization off triggers it, and so does an "all" title with
     * personalization on. No tabs, or a null first title, means no request.
     */
    fun refreshRecommendTab() {
        val mSpStore: CommonSpStore = CommonSpStore
        val tabLayout: TabLayout? = adapter.categoryHolder?.tabLayout
        var firstTabText: CharSequence? = null
        if (tabLayout != null && tabLayout.tabCount > 0) {
            val firstTab: TabLayout.Tab? = tabLayout.getTabAt(0)
            if (firstTab != null) {
                firstTabText = firstTab.text
            }
        }
        if (firstTabText != null) {
            // This local shadows the personalizedFlag field and leaves the field unchanged.
            var personalizedFlag: Boolean =
                mSpStore.getBooleanWithDefault("personalized_recommendation", true)
            if (firstTabText == getString(R.string.recommend) && !personalizedFlag
                || firstTabText == getString(R.string.all) && personalizedFlag
            ) {
                // 推荐开关与首个 tab 不一致时重新请求推荐 tab 列表
                CategoryListHolder()
                val personalized =
                    mSpStore.getBooleanWithDefault("personalized_recommendation", true)
                val params = ApiParams("need_change_name", !personalized)
                val listener = PartyFeedPreloader.RecommendTabCallback(true, this)
                val url = "https://api.party.example" + "/pi/api/activity/recommend_tab_list"
                val request: BaseRequest = GetRequest()
                request.setUrl(url)
                request.setParams(params)
                request.execute(CategoryCallback(listener))
            }
        }
    }

    // NetworkListener.onFinish: the network is now mobile data.
    override fun onFinish() {
        PiLog.i(logTag, "onMobileConnect")
        // The hot list is reloaded only when PartyCounter.counter is nonzero. The recommend tab
        // check runs in every case.
        if (PartyCounter.counter != 0) {
            reloadHotParty()
        }
        refreshRecommendTab()
    }

    // NetworkListener.onError: the network is now wifi.
    override fun onError() {
        PiLog.i(logTag, "onWifiConnect")
        if (PartyCounter.counter != 0) {
            reloadHotParty()
        }
        refreshRecommendTab()
    }

    // NetworkListener's disconnect callback is named onStart, which Fragment.onStart already
    // takes, so this is not called by NetworkChangeReceiver.
    fun onDisconnect() {
        PiLog.i(logTag, "onDisconnect")
    }

    /**
     * Called because onViewCreated added this fragment to the refresh layout's completeCallbacks.
     * The tracker then re-checks which items are visible.
     */
    override fun onRefreshComplete() {
        getDiscoveryPresenter().checkVisibleItems()
    }


    /**
     * Only the visible case does work. The item at position is looked up in the current child's
     * adapter dataSet, which must be a DiscoveryAdapter.
     */
    override fun onItemViewVisible(visible: Boolean, position: Int) {
        if (visible) {
            val feedView  = getCurrentChildView() ?: return
            val data = (feedView.adapter as DiscoveryAdapter).dataSet?.get(
                position
            )
            // Reporting runs on the IO pool as "uploadPartyMonitor", off the calling thread.
            DispatcherPools.ioPool.execute("uploadPartyMonitor",
                ReportRecommendTask(data, feedView, this@DiscoveryFragment, position))
        }
    }

    /**
     * Runs on each tab switch. It configures the selected page's easyRefreshLayout for load-more
     * only, with LoadCallback bound to this fragment and that layout, and starts a first load if
     * the page has not loaded yet.
     */
    override fun setCurrentChildOnScrollListener(viewPager: ViewPager, pullToRefreshLayout: Boolean) {
        val child = getCurrentChildView()
        //每次切换child refreshLayout  每次切换到tab页面要设置loadMore监听位置
        val adapter = binding.recyclerView.adapter as DiscoveryAdapter
        val currentView =
            adapter.categoryHolder?.currentView?.findViewById<EsayRefreshRefreshLayout>(
                R.id.easyRefreshLayout
            )
        currentView?.enablePullToRefresh = false
        currentView?.loadMoreModel = LoadMoreModel.COMMON_MODEL
        currentView?.setRefreshListener(
            LoadCallback(
                this,
                currentView
            )
        )
        if (child != null && !child.hasLoadData) {
            refreshFeedWithDefaults()
        }
        if (child != null) {
            var fragmentName = child.childRecyclerViewName
            // The tracker treats an item as visible once 20dp of it shows. It is re-attached to
            // the new child under the child's name, with this fragment as its logger.
            getDiscoveryPresenter().minVisibleHeight = dpToPx(requireActivity(), 20)
            getDiscoveryPresenter().logger = this
            getDiscoveryPresenter().attach(child, this, fragmentName)
        }
        // The toast appears only when the caller passes true and a current child exists.
        if (pullToRefreshLayout && child != null) {
            safeGet(PartyApi::class.java).showToast(child.childRecyclerViewName)
        }
    }

    /**
     * Undoes the registrations made in onViewCreated and removes pending code-100 messages, so
     * handleMsg does not run for this fragment after teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter.categoryHolder?.viewCache?.clear()
        NetworkChangeReceiver.removeListener(this)
        handler?.removeMessages(100)
        safeGet(PartyApi::class.java).clearCache()
        binding.refreshLayout.completeCallbacks.remove(this)
        ListenerRegistry.listeners.remove(refreshListener)
        // 回收资源
        safeGet(ProfileApi::class.java).removeVisibilityListener(visibilityListener)
    }

    /**
     * Stores this instance's hashCode and creation time under the class simple name before
     * inflating. This replaces any earlier entry, and onExposePage later reads it to compute
     * launch time.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 记录页面创建时间，用于计算启动耗时
        val monitor = LaunchTimeMonitor.getInstance()
        val currentTime = System.currentTimeMillis()
        val page = Pair(hashCode(), currentTime)
        monitor.mPages!![javaClass.simpleName] = page
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    /**
     * needsRefresh is cleared before the state check. If the layout is not in RESET, the pending
     * refresh is dropped; otherwise the pull refresh runs after 500 ms.
     */
    override fun onResume() {
        super.onResume()
        if (needsRefresh){
            needsRefresh = false
            val refreshLayout = binding.refreshLayout
            if (refreshLayout.currentState == RefreshState.RESET){
                refreshLayout.postDelayed(refreshLayout.pullRefreshRunnable, 500)
            }
        }
    }
}
