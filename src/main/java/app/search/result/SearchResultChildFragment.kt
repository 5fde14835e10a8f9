/*
 * Shows one search-result tab inside a parent search screen and picks its list adapter and paging
 * behaviour from the tab title string passed in the arguments. onViewCreated reads the arguments,
 * wires the adapter and refresh layout, then calls loadData. loadData stores key, type, origin and
 * party info in fields so that pull-to-refresh and load-more can repeat the same query. loadData
 * sends each request to one of three routes: the presenter for paged list tabs, a coroutine for
 * chat messages, or a composite runner for the synthesized tab. Presenter callbacks land in
 * showMoreResult for the first page, in showSearchResult for later pages, or in the two error
 * methods. A timer keyed by the key's hashCode is started for each load and ended with success and
 * empty flags when a first page or its error arrives.
 */
package app.search.result

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.im.model.SearchMessageResult
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.NetworkChangeReceiver
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.android.pi.party.bean.search.VerticalSearchResult
import com.bytedance.android.pi.room.model.RoomMeta
import com.bytedance.android.pi.util.AppLocation
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.analytics.LaunchTimeMonitor
import app.download.NetworkListener
import app.hybrid.monitor.util.CommonUtils.getAppContext
import app.info.AppUtil.getMainHandler
import androidx.recyclerview.widget.DividerItemDecoration
import app.im.RoomService
import app.core.locator.PluginManager
import search.adapter.ItemClickListener
import search.adapter.SearchMessageAdapter
import search.adapter.SearchResultAdapter
import search.adapter.SearchResultAdapter2
import app.search.binding.SearchRefreshBinding
import app.search.middle.presenter.SearchResultPresenter
import app.ui.base.BaseFragment
import app.ui.base.PageInfoHolder
import app.ui.base.startLoadingWithDefaults
import app.ui.room.ToastUtils
import kotlin.jvm.internal.Ref
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class SearchResultChildFragment : BaseFragment(), SearchResultView,
    SearchResultAdapter.OnResultActionListener, NetworkListener, OnRefreshListener,
    OnLoadMoreListener {

    lateinit var type: String
    lateinit var bind: SearchRefreshBinding
    private lateinit var key: String
    private var searchFrom =0
    /**
     * Paging cursor returned by the last response. It is passed to loadMore and reset to 0 on
     * pull-to-refresh.
     */
    private var nextCursor = 0
    private var partyInfo: LaunchPartyInfo<RoomMeta, Any>? = null
    /**
     * Event name used whenever the launch timer is ended.
     */
    val eventName = "pi_dev_search_show"
    val synthesizeAdapter by lazy { SearchResultAdapter() }
    private val resultAdapter by lazy { SearchResultAdapter2() }
    val chatMsgAdapter by lazy { SearchMessageAdapter() }
    private val presenter = SearchResultPresenter(this)
    var messages: List<SearchMessageResult> = arrayListOf()

    companion object {
        private const val ZERO_INDEX = 0
    }

    fun onDisconnect() {
        context?.let {
            ToastUtils.showResource(it, R.string.network_invalid)
        }
    }

    /**
     * Builds the binding by hand: each required view is looked up in turn, and missingId always
     * holds the id being checked, so the exception names the first view that is absent. The
     * inflated root must be a LinearLayout, or the cast fails.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search_result_child, container, false)

        // id of the view that is checked next; reported if it is missing
        var missingId = R.id.fl_search_result_empty_page
        val flSearchResultEmptyPage = view.findViewById<FrameLayout>(R.id.fl_search_result_empty_page)
        if (flSearchResultEmptyPage != null) {
            val root = view as LinearLayout
            missingId = R.id.rv_search_result
            val rvSearchResult = view.findViewById<RecyclerView>(R.id.rv_search_result)
            if (rvSearchResult != null) {
                missingId = R.id.srl_search_result
                val srlSearchResult = view.findViewById<SmartRefreshLayout>(R.id.srl_search_result)
                if (srlSearchResult != null) {
                    bind = SearchRefreshBinding(root, flSearchResultEmptyPage, root, rvSearchResult, srlSearchResult)
                    return bind.root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkChangeReceiver.removeListener(this)
    }

    /**
     * Appends a later page to the list adapter. For example, 10 existing rows plus 10 new ones
     * notify an insertion of 10 rows starting at position 10. Null data is ignored, and nothing is
     * added or notified if the adapter's list is null.
     */
    override fun showSearchResult(data: VerticalSearchResult?) {
            data ?: return
            // Marking no more data stops the layout from offering further load-more. Otherwise the
            // load-more indicator is closed as successful.
            if (!data.hasMore) {
                // 没有更多了
                bind.refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                bind.refreshLayout.finishLoadMore(true)
            }
            nextCursor = data.next_cursor
            val listSize = resultAdapter.results?.size
            resultAdapter.results?.addAll(data.resultList)
            listSize?.let {
                resultAdapter.notifyItemRangeInserted(it, data.resultList.size)
            }
    }

    /**
     * The order matters: the adapter, the decorations and the listeners are set up before loadData
     * starts the first request, so results always have an adapter to land in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Calling toString on a missing string gives the text "null". The !! on the next line
        // throws if the fragment has no arguments.
        type = arguments?.getString("com/bytedance/android/pi/party/SearchResultChildFragment.kt/TYPE").toString()
        key = arguments?.getString("com/bytedance/android/pi/party/SearchResultChildFragment.kt/KEY").toString()
        searchFrom = arguments?.getInt("com/bytedance/android/pi/party/SearchResultChildFragment.kt/SEARCH_FROM")!!

        bind.recyclerView.layoutManager = LinearLayoutManager(context)
        // The synthesized tab keeps the list hidden and has no load-more. Its content comes
        // through the composite runner instead.
        if (type == getString(R.string.search_result_synthesize)) {
            synthesizeAdapter.listener = this
            bind.recyclerView.adapter = synthesizeAdapter
            bind.recyclerView.visibility = View.GONE
            bind.refreshLayout.setEnableLoadMore(false)
        } else if (type == getString(R.string.search_result_party)
            || type == getString(R.string.search_result_resource)
            || type == getString(R.string.search_result_user_and_group)
            || type == getString(R.string.search_result_user)
        ) {
            bind.recyclerView.adapter = resultAdapter
            resultAdapter.partyInfo = partyInfo;

            if (type == getString(R.string.search_result_user_and_group)) {
                // The value 1 passed to DividerItemDecoration is its vertical orientation, so the
                // drawable is placed between rows.
                context?.let { ctx ->
                    ctx.resources.getDrawable(
                        R.drawable.activity_blocklist_divider,
                        null
                    )?.let { divider ->
                        bind.recyclerView.addItemDecoration(
                            DividerItemDecoration(ctx, 1).apply { setDrawable(divider) })
                    }
                }
            }

            bind.refreshLayout.setEnableLoadMore(true)

        } else if (type == getString(R.string.search_result_chat_msg)) {
            bind.recyclerView.adapter = chatMsgAdapter;
            context?.let { ctx ->
                ctx.resources.getDrawable(
                    R.drawable.activity_blocklist_divider,
                    null
                )?.let { divider ->
                    bind.recyclerView.addItemDecoration(
                        DividerItemDecoration(ctx, 1).apply { setDrawable(divider) })
                }
            }
            bind.refreshLayout.setEnableLoadMore(false)
        }
        bind.refreshLayout.setEnableRefresh(true)
        bind.refreshLayout.setOnRefreshListener(this)
        bind.refreshLayout.setOnLoadMoreListener(this)
        // Auto load-more is off, so the next page is requested only through an explicit onLoadMore
        // callback.
        bind.refreshLayout.setEnableAutoLoadMore(false)
        NetworkChangeReceiver.addListener(this)
        loadData(key, type, searchFrom, false, partyInfo)
    }

    /**
     * Runs the message search through the room service, then corrects the conversation data on the
     * IO dispatcher. It returns the same list object that was handed to the corrector.
     */
    suspend fun loadSearchMessages(key:String) : List<SearchMessageResult>{
        val resultList = PluginManager.getApi(RoomService::class.java).getMemberList().searchMessages(key)
        withContext(Dispatchers.IO) {
            ConversationInfoCorrector(resultList).correct()
        }
        return resultList;
    }

    /**
     * Installed only on the composite-search coroutine. A network failure shows the generic
     * network toast. Any other failure shows its own message, if it has one. In both cases it logs
     * the failure, closes a running refresh as failed and hides the loading view.
     */
    private val searchExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            if (exception is NetworkException) {
                this@SearchResultChildFragment.context?.let {
                    it.getString(R.string.network_invalid)?.let { text ->
                        ToastUtils.showShort(
                            requireContext(),
                            text
                        )
                    }
                }
            }else{
                this@SearchResultChildFragment.context?.let {
                    exception.message?.let { message ->
                        ToastUtils.showShort(
                            it,
                            message
                        )
                    }
                }

            }
            PiLog.e(
                "SearchResultChildFragment",
                "searchExceptionHandler:$exception"
            )
            finishRefreshing(false)
            stopLoading()
        }

    }

    /**
     * Maps the tab title to a numeric search type by comparing it against localized strings. For
     * example, the user title gives 10. Any unmatched title, including the synthesized one, gives
     * -1, which loadData treats as the composite search.
     */
    private fun getSearchTypeId(type: String?) : Int {
        var typeId: Int
        if (type == getAppContext().getString(R.string.search_result_party)) {
            typeId = 1
        } else if (type == getAppContext().getString(R.string.search_result_resource)) {
            typeId = 2
        } else if (type == getAppContext().getString(R.string.search_result_user_and_group)) {
            typeId = 3
        } else if (type == getAppContext().getString(R.string.search_result_chat_msg)) {
            typeId = 4
        } else if(type == getAppContext().getString(R.string.search_result_user)) {
            typeId = 10
        }else{
            typeId = -1
        }
        return typeId;
    }

    /**
     * Every load path goes through here, so the fields always describe the most recent query. The
     * empty page is hidden before each request.
     */
    private fun loadData(
        key: String,
        type: String,
        search_from: Int,
        isLoadMore: Boolean,
        partyInfo: LaunchPartyInfo<RoomMeta, Any>?
    ) {
        this.key = key
        this.type = type
        this.searchFrom = search_from
        this.partyInfo = partyInfo;

        // The key's hashCode is the timer id. The end calls in showMoreResult and showMoreError
        // compute the same hash, so each closes the timer started here.
        LaunchTimeMonitor.getInstance().startLaunchTimer(this.key.hashCode())

        setEmptyState(false)
        val typeId = getSearchTypeId(type)
        // The full-screen loading view is shown only for a first load while attached. Refresh
        // passes isLoadMore as true, so it relies on the pull indicator instead.
        if (!isLoadMore&&context!=null){
            startLoadingWithDefaults(this.requireContext().getString(R.string.common_loading_text));
        }

        if (typeId!=-1) {
            if (typeId == 10 || typeId == 1 || typeId == 2 || typeId == 3) {
                // Paged list tabs request the first page with a page size of 10. The presenter
                // reports back through showMoreResult or showMoreError.
                presenter.model.loadFirst(typeId, key, 10, presenter);
            } else if (typeId == 4) {
                // Chat messages are loaded in the lifecycle scope without the search exception
                // handler.
                lifecycleScope.launch {
                    getSearchMsg(key)
                }
            }
        }else{
            lifecycleScope.launch(searchExceptionHandler) {
                CompositeSearchRunner(this@SearchResultChildFragment, key, Ref.BooleanRef(), search_from).run(this)
            }
        }
    }

    /**
     * Both network-listener callbacks only write a log line.
     */
    override fun onError() {
        PiLog.i("SearchResultChildFragment", "onWifiConnect")
    }

    override fun onFinish() {
        PiLog.i("SearchResultChildFragment", "onMobileConnect")
    }

    /**
     * Exactly one of the refresh layout and the empty-page container is visible at any time.
     */
    fun setEmptyState(isEmpty: Boolean) {
        bind.refreshLayout.visibility = if (isEmpty) View.GONE else View.VISIBLE
        bind.container.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * Resets the cursor and reloads the current query from the first page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        nextCursor = 0
        loadData(this.key, this.type, this.searchFrom, true,  this.partyInfo)
    }

    /**
     * Finishing is done only while a pull-to-refresh is actually running, so calling this after a
     * first load started without a pull has no effect.
     */
    fun finishRefreshing(success: Boolean) {
        if (bind.refreshLayout.state == RefreshState.Refreshing) {
            bind.refreshLayout.finishRefresh(success)
        }
    }

    /**
     * Handles a first-page result. An empty or null list switches to the empty page and ends the
     * timer with empty set to 1. Otherwise it replaces the adapter contents, the highlight
     * keywords and the cursor.
     */
    override fun showMoreResult(data: VerticalSearchResult) {
        if (data.resultList.isNullOrEmpty()) {
            setEmptyState(true)
            finishRefreshing(true)
            stopLoading()
            val message = key.hashCode()
            LaunchTimeMonitor.getInstance().endLaunchTimer(
                message, eventName,
                hashMapOf<String, Any>(Pair("type", type), Pair("success", 1), Pair("empty", 1))
            )
            return
        } else {
            setEmptyState(false)
            resultAdapter.results?.clear()
            resultAdapter.results?.addAll(data.resultList)
            resultAdapter.keywords = data.cutKeywords
            resultAdapter.notifyDataSetChanged()
            nextCursor =  data.next_cursor
            if (data.resultList.isNotEmpty()) {
                this.context?.let {
                    // A click handler is built from the first result only, and only while a
                    // context is available.
                    var singleResult = data.resultList.get(ZERO_INDEX);
                    resultAdapter.extraCallback= SearchResultClickHandler(singleResult, it)
                }
                if (!data.hasMore) {
                    // 没有更多了
                    bind.refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            finishRefreshing(true)
            stopLoading()
            val message = key.hashCode()
            LaunchTimeMonitor.getInstance().endLaunchTimer(
                message, eventName,
                hashMapOf<String, Any>(Pair("type", type), Pair("success", 1), Pair("empty", 0))
            )
        }
    }

    /**
     * Requests the page after nextCursor with a page size of 10. The rows arrive in
     * showSearchResult or showSearchError.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.model.loadMore(getSearchTypeId(type), key, nextCursor, 10,  presenter);
    }

    /**
     * The toast is posted to the main thread, but the load-more indicator is closed immediately on
     * the calling thread.
     */
    override fun showSearchError(errorCode: Int, message: String?) {
        getMainHandler().post {
            context?.let { ToastUtils.showShort(it, message.orEmpty()) }
        }
        bind.refreshLayout.finishLoadMore(false)
    }

    /**
     * Only the UI work is posted to the main thread. The timer is ended at once on the calling
     * thread, with success set to 0.
     */
    override fun showMoreError(errorCode: Int, message: String?) {
        getMainHandler().post {
            context?.let { ToastUtils.showShort(it, message.orEmpty()) }
            stopLoading()
            finishRefreshing(false)
        }
        val message = key.hashCode()
        LaunchTimeMonitor.getInstance().endLaunchTimer(
            message, eventName,
            hashMapOf<String, Any>(Pair("type", type), Pair("success", 0))
        )
    }

    /**
     * Switches the parent's pager to another tab. Any action with a result goes to tab 3. Without
     * a result, action 2 goes to tab 2, 3 to tab 4, 6 to tab 3, and anything else to tab 0. For
     * example, action 3 with no result selects tab 4. Nothing happens unless the parent is a
     * SearchResultParentFragment.
     */
    override fun onAction(action: Int, hasResult: Boolean) {
        val position = if (hasResult) 3 else when (action) {
            2 -> 2
            3 -> 4
            6 -> 3
            else -> 0
        }
        val parent = parentFragment
        if (parent is SearchResultParentFragment) {
            parent.bind.vpSearchResult.currentItem = position
            parent.onTabSelected(position)
        }
    }

    /**
     * Opens the conversation behind a clicked chat-message result.
     */
    class ChatMsgClickListener(private val context: Context) :
        ItemClickListener<Any> {

        override fun onItemClick(item: Any, position: Int) {
            // The item must be a SearchMessageResult, and PageInfoHolder must already hold page
            // info. Otherwise the cast or the !! throws.
            val result = item as SearchMessageResult
            val api = PluginManager.getApi(app.identity.api.RoomService::class.java)
            val pageInfo = PageInfoHolder.pageInfo!!
            // Enters the room by the conversation's short id and passes the last message id, or -1
            // if there is none.
            api.enterRoom(
                context, result.piConversation.conversationShortId,
                1,
                result.piConversation.lastMessage?.messageId ?: -1L,
                location = AppLocation(pageInfo.pageName)
            )
        }
    }

}
