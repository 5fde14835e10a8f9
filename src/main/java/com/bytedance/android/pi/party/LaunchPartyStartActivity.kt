/*
 * Builds one vertical list of three section slots: recommended titles (or a placeholder in
 * resource-task mode), theme resources and a resource-tab holder, each filled when its presenter
 * reports data through the PartyView callbacks. Intent extras pick the mode and rebuild the slots,
 * and the tab list is fetched by a GET request at the same moment. Category feeds live in child
 * recycler views kept in the tab holder's view cache. requestFeed and refreshFeed build paging
 * params from a child's behot times and session id, and the show callbacks then append or replace
 * items and store the new times. Pull-to-refresh reloads themes and the current feed, and message
 * 100 ends the spinner after 3 seconds.
 */
package com.bytedance.android.pi.party

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.hybrid.monitor.util.componentViewBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.initLayoutManager
import app.party.category.ui.forward.PartyFeedLoader
import app.party.category.ui.forward.PartyPresenter
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.NetworkChangeReceiver
import app.download.DefaultNetworkListener
import app.download.PrivateApiManager
import app.download.check.ApiParams
import app.network.request.BaseRequest
import app.network.request.GetRequest
import party.launch.adapter.LaunchPartyAdapter
import app.party.api.PartyApi
import com.bytedance.android.pi.party.bean.ResourceInfo
import com.bytedance.android.pi.party.bean.ResourceInfoList
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.android.pi.party.bean.launchParty.RecommendTitleList
import com.bytedance.android.pi.party.bean.launchParty.ResourceTab
import com.bytedance.android.pi.party.bean.launchParty.ResourceTabList
import com.bytedance.android.pi.party.bean.launchParty.ThemeReasourceList2
import com.bytedance.android.pi.party.databinding.ActivityLaunchCompaignBinding
import app.party.holder.SimpleCategoryPartyHolder
import app.party.create.Callback2
import app.party.create.CallbackAdapter
import app.party.create.PartyResultHandler
import app.party.bean2.PlaceholderBean
import app.party.bean2.RecommendTitleBean
import app.party.bean2.ResourceTabHolder
import app.party.bean2.ThemeResourceBean
import app.party.monitor.PartyMonitor
import app.party.presenter.PartyView
import app.party.presenter.RecommendTitlePresenter
import app.party.presenter.ResourceListPresenter
import app.party.presenter.ThemeResourcePresenter
import app.party.repository.common.ResourceTabCallback
import app.party.util2.ResourceTabListener
import app.party.util2.TabType
import app.core.locator.PluginManager
import app.cache.CommonSpStore
import app.ui.base.BaseActivity
import com.bytedance.android.pi.ui.widget.easyrefresh.EsayRefreshRefreshLayout
import app.ui.refresh.loadmore.LoadMoreModel
import app.ui.refresh.loadmore.RefreshCompleteCallback
import app.ui.refresh.loadmore.RefreshLoadMoreLayout
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.CategoryView
import ui.party.embedded.ChildRecyclerView
import app.exposure.ExposureListener
import app.exposure.ScrollListener
import app.exposure.ExposureTracker
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.common.utility.collection.WeakHandler
import net.NetworkStatus
import app.support.common.toast.ToastHelper

class LaunchPartyStartActivity : BaseActivity(), PartyView, PartyFeedLoader, Callback2, View.OnClickListener,
    WeakHandler.IHandler, ExposureListener, RefreshCompleteCallback {

    /**
     * Runs when the outer refresh layout finishes, so items that became visible through the
     * refresh are rechecked and counted by the exposure tracker.
     */
    override fun onRefreshComplete() {
        loadMoreController.checkVisibleItems()
    }

    /**
     * Reached through networkListener's onStart and only shows the no-network toast; it requests
     * nothing.
     */
    fun onNetworkUnavailable() {
        ToastHelper.showToast("getContext()", R.string.network_invalid)
    }

    /**
     * 是否资源任务模式
     */
    private var isAssResourceMode = false

    /**
     * 资源栏数据
     */
    private var tabList: List<ResourceTab>? = null


    private val binding: ActivityLaunchCompaignBinding by componentViewBinding(ActivityLaunchCompaignBinding::inflate)
    /**
     * Section slots for the outer list. initFromIntent adds three entries in order, and the show
     * callbacks overwrite them by TabType ordinal, so each ordinal used must be below the list
     * size or the set call throws IndexOutOfBoundsException.
     */
    private val dataList: java.util.ArrayList<Any> = ArrayList()
    /**
     * Shares the dataList reference, so writes to dataList show up once the adapter is notified.
     */
    private val adapter = LaunchPartyAdapter(this)

    /**
     * Each controller is paired with a PartyPresenter whose partyDataLoader runs the request;
     * results come back to this activity through the matching show method.
     */
    private val recommendController =  RecommendTitlePresenter(this)
    private val recommendTitleRequest = PartyPresenter<RecommendTitleList>(recommendController)

    private val themeController = ThemeResourcePresenter(this)
    private val themeRequest = PartyPresenter<ThemeReasourceList2>(themeController)

    private val resourceController = ResourceListPresenter(this)
    private val resourceRequest = PartyPresenter<ResourceInfoList>(resourceController)
    /**
     * Created in onCreate, so it is null before then and any posts made earlier are silently
     * skipped.
     */
    private var handler:WeakHandler? = null

    override fun getPageName(): String {
        return "activity_create_resource"
    }

    override fun onClick(v: View) {
        when(v.id)
        {
            R.id.btn_back->{
                onBackPressed()
            }
        }
    }

    /**
     * Replaces the First slot with a new bean and redraws the whole outer list.
     */
    override fun showRecommendTitles(datas: RecommendTitleList) {
        val titles = RecommendTitleBean<RecommendTitleList>()
        titles.recommendTitleList = datas
        dataList[TabType.First.ordinal]= titles
        adapter.items= dataList
        adapter.notifyDataSetChanged()
    }

    override fun showThemeResources(datas: ThemeReasourceList2) {
        val theme = ThemeResourceBean<ThemeReasourceList2>()
        theme.themeReasourceList = datas
        dataList[TabType.Second.ordinal] =theme
        adapter.items = dataList
        adapter.notifyDataSetChanged()

    }

    /**
     * Null or empty tab lists are ignored, which keeps the previous holder and the stored tabList.
     * Only the Third row is rebound, so the other sections keep their state.
     */
    override fun showResourceTabs(datas: ResourceTabList) {
        val tabList = datas.tabList
        if (!tabList.isNullOrEmpty()) {
            val holder = ResourceTabHolder()
            holder.tabList = datas
            this.tabList = datas.tabList
            dataList[TabType.Third.ordinal] = holder
            adapter.notifyItemChanged(TabType.Third.ordinal)
        }

    }

    /**
     * Appends one page to the named category. For example, with 10 existing items and 5 new ones
     * the list grows to 15, and notifyItemRangeInserted(10, 5) is called. If no view or adapter
     * exists for the name, the page is logged and dropped.
     */
    override fun showResourceList(datas: ResourceInfoList, category: String?) {
        val categoryView = getChildRecyclerViewByName(category)
        if (categoryView?.adapter == null) {
            PiLog.e(logTag, "refresh category may happen .childRecyclerView.adapter == null")
            return
        }
        val adapter = categoryView.adapter as LaunchPartyAdapter

        var oldList = adapter.items

        val newList = datas.resourceList as ArrayList<Any>

        if(oldList==null)
        {
            oldList =  ArrayList<Any>()
        }
        oldList.addAll(newList)


        (categoryView.adapter as LaunchPartyAdapter).items=oldList
        val startPos  = oldList.size - newList.size
        val count = newList.size

        (categoryView.adapter as LaunchPartyAdapter).notifyItemRangeInserted(startPos, count)
        // Only positive times are stored, so a page without times leaves the paging cursor where
        // it was.
        applyBehotTime(datas.minBehotime, datas.maxBehotime,childRecyclerView = categoryView)
    }

    /**
     * Runs after the tab holder is ready. It sets up its refresh layout for load-more only,
     * because pull-to-refresh belongs to the outer layout. It then attaches the exposure tracker
     * to the current category and fetches the first page if that category has never loaded data.
     */
    override fun onComplete() {
       val currentChildRecycleView=   this.currentChildRecycleView

        val details: SimpleCategoryPartyHolder? = (binding.launchCompaignRecyclerView.adapter as LaunchPartyAdapter).togetherLookHolder
        val contentView: View? = details?.itemView
        val easyRefreshLayout: RefreshLoadMoreLayout? =
            contentView?.findViewById<EsayRefreshRefreshLayout>(R.id.easyRefreshLayout)
        easyRefreshLayout?.setEnablePullToRefresh(false)
        easyRefreshLayout?.setLoadMoreModel(LoadMoreModel.COMMON_MODEL)
        easyRefreshLayout?.setRefreshListener(CallbackAdapter(this))

        loadMoreController.attach(currentChildRecycleView, this)

        // 当前分类还没有加载过数据时请求数据
        if (currentChildRecycleView != null && !currentChildRecycleView.hasLoadData) {
            requestFeed(null, null)
        }
    }

    /**
     * Resolved on each read from the tab holder, so it is null until that holder is bound and
     * follows tab switches without any stored state.
     */
    val currentChildRecycleView: ChildRecyclerView?
        get() {
            val adapter = binding.launchCompaignRecyclerView.adapter as LaunchPartyAdapter
            adapter?.let {
               val details: SimpleCategoryPartyHolder?=   it.togetherLookHolder
                details?.let {
                    return details.currentCategory
                }
            }
            return null
        }

    /**
     * Lazy so the same tracker is shared by the scroll listener, onComplete and onRefreshComplete.
     */
    private val loadMoreController: ExposureTracker by lazy { ExposureTracker() }


    /**
     * Both parameters are ignored, and the current category is always used. The fourth argument to
     * fetchPartyDetail is the stored max behot time only when it is positive, otherwise null; for
     * example, a max of 1700 passes 1700, while 0 passes null.
     */
    override fun requestFeed(childRecyclerViewName: String?, apiParams: ApiParams?) {
       val currentChildRecycleView=   this.currentChildRecycleView
        if(currentChildRecycleView!=null)
        {
            var count: Int? = null
            val max_behot_time: Int = this.currentChildRecycleView?.max_behot_time!!
            if (max_behot_time > 0) {
                count =this.currentChildRecycleView?.max_behot_time
            }
            // A missing session id becomes -1.
            val impression_cache_session_id = this.currentChildRecycleView?.impression_cache_session_id ?: -1L
            val api:PartyApi  = PluginManager.safeGet(PartyApi::class.java)
            val params: ApiParams? =  api.fetchPartyDetail( currentChildRecycleView.childRecyclerViewName, null, null,  count,  impression_cache_session_id)
            // The page comes back through resourceRequest to resourceController, tagged with this
            // category name.
            resourceRequest.partyDataLoader.loadMore(currentChildRecycleView.childRecyclerViewName, resourceRequest, params)
        }
    }

    /**
     * Mirror of requestFeed for the top of the feed: it passes the positive min behot time as the
     * third argument and reports a seqs event stamped with the current time before building
     * params.
     */
    fun refreshFeed(childRecyclerViewName: String?, apiParams: ApiParams?) {
        val currentChildRecycleView = this.currentChildRecycleView
        if (currentChildRecycleView != null) {
            var minBehotTime: Int? = null
            val min_behot_time: Int = this.currentChildRecycleView?.min_behot_time!!
            if (min_behot_time > 0) {
                minBehotTime = this.currentChildRecycleView?.min_behot_time
            }
            val currentTimeMillis = System.currentTimeMillis()
            PluginManager.safeGet(PartyApi::class.java).reportSeqsEvent(-1, -1, currentTimeMillis, this.currentChildRecycleView)
            val impression_cache_session_id = this.currentChildRecycleView?.impression_cache_session_id ?: -1L
            val api: PartyApi = PluginManager.safeGet(PartyApi::class.java)
            val params: ApiParams? = api.fetchPartyDetail(currentChildRecycleView.childRecyclerViewName, null, minBehotTime, null, impression_cache_session_id)
            resourceRequest.partyDataLoader.refresh(currentChildRecycleView.childRecyclerViewName, resourceRequest, params)
        }
    }

    /**
     * Replaces the category's items wholesale instead of appending. The redraw is posted through
     * the handler, so it runs on a later loop pass, and nothing is redrawn while the handler is
     * null. hasLoadData is set only for a non-empty list, so an empty category is fetched again by
     * onComplete.
     */
    override fun showLoadMoreResources(datas: ResourceInfoList, category: String?) {
        val categoryView: ChildRecyclerView? = getChildRecyclerViewByName(category)
        if (categoryView?.adapter == null) {
            PiLog.e(logTag, "refresh category may happen .childRecyclerView.adapter == null")
            return
        }
        val adapter = categoryView.adapter as LaunchPartyAdapter
        adapter.items = datas.resourceList as ArrayList<Any>
        handler?.post {
            categoryView.adapter?.notifyDataSetChanged()
        }

        applyBehotTime(datas.minBehotime, datas.maxBehotime, childRecyclerView = categoryView)
        if ((datas.resourceList as ArrayList<Any>).size > 0) {
            categoryView.hasLoadData = true
        }
    }

    /**
     * Finds the category page in the holder's viewCache by name and returns its
     * refresh_categoryView. It returns null when the holder is unbound or the name is not cached.
     */
    fun getChildRecyclerViewByName(name: String?): ChildRecyclerView? {
        var childView: ChildRecyclerView ? = null

        val adapter = binding.launchCompaignRecyclerView.adapter as LaunchPartyAdapter
        adapter?.let {
            val details: SimpleCategoryPartyHolder?=   it.togetherLookHolder
            details?.let {
                val itemView=   details.viewCache[name]
                if(itemView!=null)
                {
                    itemView.findViewById<CategoryView?>(R.id.refresh_categoryView).let {
                       childView = it
                    }
                }
            }
        }
        return childView
    }

    /**
     * Same lookup as getChildRecyclerViewByName, but returns the cached page view itself.
     */
    override fun getPagerItemByName(name: String?): View? {
        val adapter = binding.launchCompaignRecyclerView.adapter as LaunchPartyAdapter
        adapter?.let {
            val details: SimpleCategoryPartyHolder?=   it.togetherLookHolder
            details?.let {
                val itemView =   details.viewCache[name]
                return itemView
            }
        }
        return null
    }

    private val logTag = "LaunchPartyStartActivity"



    /**
     * Message 100 is the timeout sent from onRefresh; it stops the outer spinner even if no data
     * arrives.
     */
    override fun handleMsg(msg: Message?) {
        if (msg?.what == 100) {
            binding.easyRefreshLayout.refreshComplete()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler =  WeakHandler(this)

        // Must run before the adapter is given dataList and before any loads, because it rebuilds
        // the slots and sets isAssResourceMode.
        initFromIntent(this,intent)

        // 不做上啦分页
        binding.easyRefreshLayout.setLoadMoreModel(LoadMoreModel.NONE)
        binding.partyToolbar.setOnBackPressedListener(this)

        binding.launchCompaignRecyclerView.setAdapter(adapter)
        // Scroll events feed the exposure tracker, which reports through onItemViewVisible.
        binding.launchCompaignRecyclerView.addOnScrollListener(ScrollListener(loadMoreController))
        // A one-column vertical grid behaves as a plain vertical list.
        val manager = GridLayoutManager(binding.launchCompaignRecyclerView.context, 1)
        manager.orientation= RecyclerView.VERTICAL
        binding.launchCompaignRecyclerView.layoutManager = manager

        binding.launchCompaignRecyclerView.initLayoutManager()


        adapter.items= dataList
        adapter.notifyDataSetChanged()

        // Titles are skipped in resource-task mode because the First slot then holds a
        // placeholder.
        if (!isAssResourceMode)
        recommendTitleRequest.partyDataLoader.loadRecommendedWords(recommendTitleRequest)
        requestThemes()

        // The inner list reports whether it can still scroll, and outer pull-to-refresh is enabled
        // only when this callback allows it.
        binding.launchCompaignRecyclerView.canScrollCallback = {
                enablePullToRefresh: Boolean -> binding.easyRefreshLayout.setEnablePullToRefresh(enablePullToRefresh)
        }

        binding.easyRefreshLayout.setRefreshListener(object : RefreshLoadMoreLayout.RefreshLoadMoreListener {
            override fun onRefresh() {
                val context = CommonUtils.getAppContext()
                // Refresh is blocked only when the private API flag is on and there is no network;
                // the spinner is then closed at once.
                if (PrivateApiManager.privateApiEnabled && !NetworkStatus.isNetworkAvailable(context)) {
                    ToastHelper.showToast("getContext()", R.string.network_invalid)
                    binding.easyRefreshLayout.refreshComplete()
                    return
                } else {
                    // The stored positions are cleared before reloading, so they start over for
                    // the new data.
                    PartyMonitor.positionsByTab.clear()
                    requestThemes()
                    refreshFeed(null, null)
                    // A pending timeout is removed first so only one 3000 ms timer is active per
                    // refresh.
                    if (handler?.hasMessages(100) == true) {
                        handler?.removeMessages(100)
                    }
                    handler!!.sendEmptyMessageDelayed(100, 3000)
                }
            }

            override fun onLoadMore() {

            }
        })
        // Guards against registering the activity twice, which would run onRefreshComplete twice
        // per refresh.
        if (!binding.easyRefreshLayout.completeCallbacks.contains(this)) {
            binding.easyRefreshLayout.completeCallbacks.add(this)
        }
        NetworkChangeReceiver.addListener(networkListener)
    }

    /**
     * Undoes onCreate's registrations: it drops the pending timeout, clears stored positions and
     * unregisters the complete callback and the network listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (handler?.hasMessages(100) == true) {
            handler?.removeMessages(100)
        }

        PartyMonitor.positionsByTab.clear()
        binding.easyRefreshLayout.completeCallbacks.remove(this)
        NetworkChangeReceiver.removeListener(networkListener)
    }

    fun requestThemes() {
        themeRequest.partyDataLoader.loadThemeResource(themeRequest)
    }
    // NetworkListener's disconnect callback is named onStart, which Activity.onStart already takes.
    private val networkListener = object : DefaultNetworkListener() {
        override fun onStart() {
            onNetworkUnavailable()
        }
    }

    /**
     * position indexes the current category's items, and that item is cast to ResourceInfo. The
     * personalization flag defaults to true, giving 1, and becomes 0 only when stored false.
     * Nothing is reported when logPb is null.
     */
    override fun onItemViewVisible(visible: Boolean, position: Int) {
        if (visible) {
            val currentChildRecycleView=   this.currentChildRecycleView
            val adapter = currentChildRecycleView?.adapter as LaunchPartyAdapter
            val list =adapter.items
            val item =list?.get(position)
            val mResourceInfo = item as ResourceInfo
            val logPb = mResourceInfo.logPb
            if (logPb != null) {
                PartyMonitor.reportActivitySourceShow(
                    currentChildRecycleView!!.channelId,
                    mResourceInfo.resourceId,
                    if (CommonSpStore.instance.getBoolean("personalized_recommendation", true)) 1 else 0,
                    logPb.imprId,
                    logPb.channelId,
                    position.toString()
                )
            }
        }
    }

    /**
     * setIntent makes later intent reads see the new extras. The same rebuild and loads as
     * onCreate then run on the fresh slots.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        initFromIntent(this,intent)
        adapter.items = dataList
        adapter.notifyDataSetChanged()

        if (!isAssResourceMode)
            recommendTitleRequest.partyDataLoader.loadRecommendedWords(recommendTitleRequest)
        requestThemes()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onWindowFocusChanged(hasFocus:Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        com.bytedance.knot.base.Context.createInstance(this,this,
            "com/bytedance/android/pi/party/LaunchPartyStartActivity",
            "onWindowFocusChanged")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }


    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Source 5 sets loadMoreCount to 5, sources 2 and 6 switch to resource-task mode and
         * retitle the toolbar, and source 6 also installs PartyResultHandler as the adapter's
         * intent callback. The mode is reset to false first, so an intent with any other source,
         * or none, leaves normal mode.
         */
        fun initFromIntent( activity:LaunchPartyStartActivity,intent:Intent?,isNewIntent:Boolean=true) {
            val bundle = intent?.extras
            val launchPartyInfo = bundle?.getSerializable("launchPartyInfo") as LaunchPartyInfo<*, *>?
            activity.adapter.partyInfo =  launchPartyInfo
            val source = if (  activity.adapter.partyInfo  != null)   activity.adapter.partyInfo!!.source else null
            activity.isAssResourceMode = false
            if (source != null && source == 5) {
               activity.resourceController.loadMoreCount = 5
            } else if (source != null && source == 2) {
                activity. isAssResourceMode = true
                activity.binding.partyToolbar.setTitle(activity.getString(R.string.add_ass_resource))
            } else if (source != null && source == 6) {
                activity. isAssResourceMode = true
                activity.binding.partyToolbar.setTitle(activity.getString(R.string.add_ass_resource))
               val launchPartyInfo = LaunchPartyInfo<Any, Any>()
                launchPartyInfo.source = 6
                activity.adapter.intentCallback = PartyResultHandler(activity)
            }
            // isNewIntent defaults to true, so both callers clear and rebuild the three slots in
            // First, Second, Third order. The tab request goes out here, and its answer arrives
            // through ResourceTabListener.
            if (isNewIntent) {
                activity. dataList.clear()
                if (! activity.isAssResourceMode) {
                    activity.dataList.add(RecommendTitleBean<RecommendTitleList>())
                } else {
                    activity.dataList.add(PlaceholderBean())
                }
                activity.dataList.add(ThemeResourceBean<ThemeReasourceList2>())
                val holder = ResourceTabHolder()
                val listener = ResourceTabListener(activity)
                val requestUrl = "https://api.party.example" + "/pi/api/resource/tab_list"
                val request: BaseRequest = GetRequest()
                request.setUrl(requestUrl)
                request.execute(ResourceTabCallback(listener))
                activity.dataList.add(holder)
            }
        }
        /**
         * Writes only positive values and skips a null view. For example, min 0 and max 1700
         * update max_behot_time alone. cache_session_id defaults to -1, so callers that omit it
         * leave the stored session id unchanged.
         */
        fun applyBehotTime(minTime:Int,maxTime:Int,cache_session_id:Long? =-1L,  childRecyclerView: ChildRecyclerView?):Unit {
            if (minTime > 0 && childRecyclerView!= null) {
                childRecyclerView!!.min_behot_time = minTime
            }
            if (maxTime > 0 && childRecyclerView!= null) {
                childRecyclerView!!.max_behot_time = maxTime
            }
            if ((cache_session_id ?: -1L) > 0L && childRecyclerView != null) {
                childRecyclerView!!.impression_cache_session_id = cache_session_id ?: -1L
            }
        }
    }


}
