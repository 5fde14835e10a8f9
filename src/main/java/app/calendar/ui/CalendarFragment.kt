/*
 * Shows a horizontal strip of date labels above a vertical pull-to-refresh list of parties grouped
 * by day, and keeps the two in step. onViewCreated wires both adapters, then either renders a
 * cached PartyCalendarResp from preferences and refreshes it, or shows a loading state and queries
 * CalendarRepository. Pull callbacks call loadPartiesPage, which fetches ten items before the
 * first or after the last loaded party. Every response goes through handleDataQuery, which picks
 * scroll callbacks and calls applyCalendarData to merge groups, rebuild the group position map and
 * recompute the date labels. autoScrollPending stops scroll-driven date selection while the
 * fragment moves the list itself.
 */
package app.calendar.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.login.LoginService
import app.calendar.binding.CalendarPartyNoPreviousLayoutBinding
import app.calendar.binding.FragmentCalendarBinding
import party.api.ScrollController
import app.datelabel.DateLabel
import app.info.AppUtil.mainHandler
import app.core.locator.PluginManager
import app.hybrid.monitor.util.appContext
import app.hybrid.monitor.util.applyFragmentTitleBarMargin
import app.download.check.ApiClient
import app.hybrid.monitor.util.lazyViewBinding
import app.hybrid.monitor.util.dpToPx
import com.bytedance.android.pi.ui.viewbinding.fragmentViewBinding
import app.ui.base.startLoadingWithDefaults
import app.hybrid.monitor.util.toDisplayTime
import app.download.check.ApiParams
import app.download.progress.GsonConverter
import app.network.request.BaseRequest
import app.network.request.GetRequest
import app.party.api.PartyApi
import app.party.api.PartyResultListener
import app.ui.base.BaseFragment
import com.bytedance.android.pi.ui.databinding.CommonRecyclerViewFooterBinding
import app.im.avatar.FeedDiffCallback
import app.im.avatar.getDrawableCompat
import app.im.avatar.TimeFormatter
import app.refresh.callback.RefreshCallback
import app.refresh.callback.RefreshObserver
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.main.calendar.data.CalendarParty
import com.bytedance.android.pi.main.calendar.data.PartyCalendarResp
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.ui.widget.recyclerview.CommonLinearLayoutManager
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRecyclerView
import app.pulltorefresh.library.core.PullToRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CalendarFragment : BaseFragment(R.layout.fragment_calendar), RefreshObserver,
    View.OnClickListener, PartyResultListener {
    val binding by fragmentViewBinding(FragmentCalendarBinding::bind)
    private lateinit var dateAdapter: CalendarAdapter
    lateinit var partyAdapter: CalendarPartyAdapter
    private lateinit var partyRecyclerView: PiCommonRecyclerView
    private lateinit var footerViewBinding: CommonRecyclerViewFooterBinding
    /**
     * True from the moment the fragment scrolls the party list itself (a date tap or a cached or
     * "after" load) until the list reaches SCROLL_STATE_IDLE; while it is true, onScrolled leaves
     * the date strip alone so the two views do not fight.
     */
    private var autoScrollPending = false

    /**
     * Loads the page before the first loaded party: DESC, anchored just before the earliest start
     * time.
     */
    override fun addListener(refreshView: RefreshCallback) {
        loadPartiesPage(true)
    }

    /**
     * Loads the page after the last loaded party: ASC, anchored just after the latest start time.
     */
    override fun removeListener(refreshView: RefreshCallback) {
        loadPartiesPage(false)
    }

    /**
     * Ignores success and message and always refreshes. Clearing force_refresh lets the next
     * onViewCreated use the cache again.
     */
    override fun onResult(success: Boolean, message: String?) {
        requestCalendarData(true)
        CalendarPreferences.spStore.putBoolean("force_refresh", false)
    }

    /**
     * The no-date container is only ever made visible here, never hidden. The party list is hidden
     * in both cases and the date strip is emptied, so show=false just blanks the screen, as the
     * initial loading path needs.
     */
    fun showEmptyState(show: Boolean) {
        if (show) binding.calendarNoDateContainer.visibility = View.VISIBLE
        partyRecyclerView.visibility = View.GONE
        dateAdapter.setDates()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.calendar_add_party_view -> {
                val api = PluginManager.getApi(PartyApi::class.java)
                api.openPartyHome(v.context)
            }

            // Only acts when the host activity implements ScrollController; otherwise the tap does
            // nothing.
            R.id.calendar_tv_discovery_party -> {
                (activity as? ScrollController)?.scrollPosition = 1
            }
        }
    }


    /**
     * Unregisters from the party callback that onViewCreated registered, so the callback no longer
     * points at a fragment without a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val api = PluginManager.getApi(PartyApi::class.java)
        api?.getPartyCallback()?.onPartyRemoved(this)
    }

    override fun onResume() {
        super.onResume()
        // headerVisible works as a one-shot flag: it is reset first, so the non-refresh reload
        // runs once per flag set.
        if (partyAdapter.headerVisible) {
            partyAdapter.headerVisible = false
            requestCalendarData(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.dateRecycleView.layoutManager =
            CommonLinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        // Tapping a label selects it by offsetDays without scrolling the strip. Only labels with
        // showTime move the party list to that timestamp at offset 0, and autoScrollPending then
        // stops the list scroll from reselecting dates.
        dateAdapter = CalendarAdapter(binding.dateRecycleView) {
            val position = it.offsetDays
            dateAdapter.setSelectedPosition(position, false)
            if (it.showTime) {
                partyAdapter.updatePartyPosition(it.timestamp, 0)
                autoScrollPending = true
            }
        }
        binding.dateRecycleView.adapter = dateAdapter
        binding.refreshView.scrollCallbackEnabled = true
        binding.refreshView.addListener(this)
        partyRecyclerView = binding.refreshView.refreshableView as PiCommonRecyclerView
        partyRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoScrollPending = false
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // A scrollState of 0 is SCROLL_STATE_IDLE. Any movement caused by the fragment's
                // own scroll is skipped until that scroll settles.
                if (recyclerView.scrollState != 0 && autoScrollPending) return
                val h = recyclerView.findViewHolderForAdapterPosition(
                    (recyclerView.layoutManager!! as LinearLayoutManager).findFirstVisibleItemPosition()
                )
                // Scrolling down, a header at the top means a new day has come into view.
                // Scrolling up, a party row at the top does the same, so either case selects the
                // matching day in the strip.
                if (dy > 0 && h is CalendarPartyAdapter.HeaderHolder) {
                    dateAdapter.selectDate(h.calendarParty.dateTimestamp())
                } else if (dy < 0 && h is CalendarPartyAdapter.PartyHolder) {
                    dateAdapter.selectDate(h.calendarParty.dateTimestamp())
                }
            }
        })
        partyAdapter = CalendarPartyAdapter(partyRecyclerView)
        val divider = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        // Throws if the divider drawable cannot be resolved; the list always uses this divider.
        divider.setDrawable(view.context.getDrawableCompat(R.drawable.main_bg_calendar_rv_divider)!!)
        partyRecyclerView.addItemDecoration(divider)
        partyRecyclerView.adapter = partyAdapter
        binding.calendarAddPartyView.setOnClickListener(this)
        binding.calendarTvDiscoveryParty.setOnClickListener(this)
        val noPreviousBinding = view.context.lazyViewBinding(CalendarPartyNoPreviousLayoutBinding::inflate).value
        footerViewBinding = view.context.lazyViewBinding(CommonRecyclerViewFooterBinding::inflate).value
        applyFragmentTitleBarMargin(binding.immersionView)
        // Paired with onPartyRemoved in onDestroyView; the API lookup is null-checked here and
        // there.
        PluginManager.getApi(PartyApi::class.java)?.getPartyCallback()?.onPartyAdded(this)


        // 获取最原本的数据进行渲染
        val sp = CalendarPreferences.spStore
        // 强制刷新或用户不一致时不使用缓存
        val cachedCalendar: PartyCalendarResp? = if (sp.getBoolean("force_refresh", false)) {
            // force_refresh is consumed once: it is cleared and the cache is skipped for this
            // start only.
            sp.putBoolean("force_refresh", false)
            null
        } else if (sp.getString2("party_calendar_uid") ==
            PluginManager.getApi(LoginService::class.java).getUserId().toString()
        ) {
            val cacheStr = sp.getString2("party_calendar_resp")
            if (!cacheStr.isNullOrEmpty()) {
                try {
                    // A corrupt cache string is logged and treated the same as no cache.
                    GsonConverter.fromJson(cacheStr, PartyCalendarResp::class.java)
                } catch (e: Exception) {
                    PiLog.w("CalendarRepository", "get calendar cache error, $e")
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
        // A non-empty cache renders at once with loadCache=true, which scrolls to now. A network
        // refresh with refresh=false then follows. Otherwise the screen is blanked, loading tips
        // are shown, and CalendarResponseHandler2 takes the first DESC page.
        if (cachedCalendar != null && !cachedCalendar.calendarParties.isNullOrEmpty()) {
            handleDataQuery(false, cachedCalendar, true)
            requestCalendarData(false)
        } else {
            showEmptyState(false)
            val tips = binding.root.context.getString(R.string.calendar_loading_tips)
            startLoadingWithDefaults(tips)
            GlobalScope.launch {
                CalendarRepository.handleDataQueryByDirection(
                    SortDirection.DESC,
                    CalendarResponseHandler2(this@CalendarFragment),
                    PartyCalendarResp(),
                    isRefresh = true
                )
            }
        }
    }

    /**
     * Picks the paging anchor in display-time milliseconds. Going back uses the first group's
     * first party: startTime 1700000000 s becomes (1700000000 - 1) * 1000 = 1699999999000, so that
     * party is not fetched again. Going forward uses the last party's startTime + 1. A group with
     * no parties falls back to its groupTimestamp, and an empty list starts from now.
     */
    private fun loadPartiesPage(after: Boolean) {
        val parties = partyAdapter.dataList
        val beginTimestamp: Long
        val direction: SortDirection
        if (after) {
            beginTimestamp = if (parties.isEmpty()) {
                System.currentTimeMillis().toDisplayTime()
            } else {
                val party = parties[0]
                if (party.attendParties.isEmpty())
                    party.groupTimestamp
                else
                    (party.attendParties[0].partyMeta.startTime - 1) * 1000
            }
            direction = SortDirection.DESC
        } else {
            beginTimestamp = if (parties.isEmpty()) {
                System.currentTimeMillis().toDisplayTime()
            } else {
                val party = parties[parties.size - 1]
                if (party.attendParties.isNullOrEmpty())
                    party.groupTimestamp
                else
                    (party.attendParties[party.attendParties.size - 1].partyMeta.startTime + 1) * 1000
            }
            direction = SortDirection.ASC
        }

        //获取上面或者下面的数据
        lifecycleScope.launch {
            try {
                val request: BaseRequest = GetRequest()
                request.setUrl("https://api.calendar-app.example/pi/api/activity/calendar")
                val params = ApiParams("begin_timestamp", beginTimestamp)
                params.add("count", 10)
                params.add("direction", direction.value)
                request.setParams(params)
                request.needCommonParams = true
                // Ten items per page, two retries, plus the common request parameters.
                request.retryCount = 2
                val calendarResp = ApiClient.execute(request, PartyCalendarResp::class.java)
                // The refresh indicator and loading view are reset before the data is applied. The
                // NetworkException path resets them the same way, so a failed page does not leave
                // the spinner running.
                withContext(Dispatchers.Main) {
                    binding.refreshView.onRefresh()
                    stopLoading()
                    handleDataQuery(after, calendarResp, false)
                }
            } catch (e: NetworkException) {
                withContext(Dispatchers.Main) {
                    binding.refreshView.onRefresh()
                    stopLoading()
                }
                PiLog.w(
                    "CalendarFragment", "query party calendar error, code = ${e.code}," +
                            " message = ${e.message}, e = $e"
                )
            }
        }
    }

    /**
     * Merges a page into partyAdapter.dataList. If the fetched group at the joining edge matches
     * an existing day in partyAndPositionMap, its parties are appended to that group and the
     * duplicate group is dropped. The rest are prepended (after) or appended. A clone taken before
     * the insert serves as DiffUtil's old list. beforeCB runs only when the page had groups;
     * afterCB always runs once the date labels are set.
     */
    private fun applyCalendarData(
        after: Boolean,
        resp: PartyCalendarResp,
        beforeCB: (() -> Unit)?,
        afterCB: (() -> Unit)?
    ) {
        // Returns if the fragment is detached, because the binding and adapters are unusable then.
        if (!isAdded) return
        binding.calendarNoDateContainer.visibility = View.GONE
        partyRecyclerView.visibility = View.VISIBLE
        val backup: MutableList<CalendarParty>
        val calendarParties = resp.calendarParties
        val anyHasMore = resp.hasMore
        if (calendarParties.isNotEmpty()) {
            if (after) {
                val lastIndex = calendarParties.size - 1
                val fetchedParty = calendarParties[lastIndex]
                val party = partyAdapter.partyAndPositionMap[fetchedParty.groupTimestamp.toDisplayTime()]
                    ?: -1
                if (party in 0 until partyAdapter.dataList.size) {
                    partyAdapter.dataList[party].attendParties.addAll(fetchedParty.attendParties)
                    calendarParties.removeAt(lastIndex)
                }
                // The clone is taken after merging into the existing group, so that group's new
                // parties show up in the diff only through its item identity.
                backup = partyAdapter.dataList.clone() as MutableList<CalendarParty>
                partyAdapter.dataList.addAll(0, calendarParties)
                partyAdapter.computeItemCount()
                DiffUtil.calculateDiff(
                    FeedDiffCallback(backup, partyAdapter.dataList),
                    true
                ).dispatchUpdatesTo(partyAdapter)
            } else {
                partyAdapter.hasMore = anyHasMore
                // start is the first changed adapter position. If parties were merged into the
                // last existing group, it moves back by their count: itemCount 20 with 3 merged
                // gives start 17.
                var start = partyAdapter.itemCount
                // 获取新的分组数组
                val fetchedParty = calendarParties[0]
                val party = partyAdapter.partyAndPositionMap[fetchedParty.groupTimestamp.toDisplayTime()]
                    ?: -1
                if (party in 0 until partyAdapter.dataList.size) {
                    partyAdapter.dataList[party].attendParties.addAll(fetchedParty.attendParties)
                    calendarParties.removeAt(0)
                    start = partyAdapter.itemCount - fetchedParty.attendParties.size
                }
                backup = partyAdapter.dataList.clone() as MutableList<CalendarParty>
                partyAdapter.dataList.addAll(calendarParties)
                // computeItemCount returns the new total, so count covers everything from start to
                // the end.
                val count = partyAdapter.computeItemCount() - start
                partyAdapter.notifyItemRangeChanged(start, count)
                DiffUtil.calculateDiff(
                    FeedDiffCallback(backup, partyAdapter.dataList),
                    true
                ).dispatchUpdatesTo(partyAdapter)
            }

            val parties = partyAdapter.dataList
            val length = parties.size
            // 重建 Map, 原因是中间插入了数据, 线性性变化太大
            if (length > 0) {
                var i = 0
                while (true) {
                    partyAdapter.partyAndPositionMap[parties[i].dateTimestamp()] = i
                    if (i + 1 < length) {
                        i += 1
                    } else {
                        break
                    }
                }
            }
            beforeCB?.invoke()

        }

        // Builds one label per group day plus filler labels for the empty days between groups.
        // Groups on day 10 and day 13 have a gap of 3, which gives 10 (true), 11 (false), 12
        // (false), and day 13 comes from the next pair or the final add. The gap is truncated, so
        // a pair less than a full day apart produces no fillers.
        val parties = partyAdapter.dataList
        val dateLabels = ArrayList<DateLabel>()
        if (parties.isNotEmpty()) {
            val length = parties.size
            if (length > 1) {
                val value = length - 1
                if (value > 0) {

                    for (i in 0 until value) {
                        // 相邻两组之间相差的天数
                        val int = (TimeFormatter.startOfDay(parties[i.plus(1)].dateTimestamp())
                            .minus(TimeFormatter.startOfDay(parties[i].dateTimestamp())) / 86400000f).toInt()
                        if (int > 1) {
                            dateLabels.add(DateLabel(parties[i].dateTimestamp(), true))
                            for (day in 1 until int) {
                                dateLabels.add(
                                    DateLabel(
                                        parties[i].dateTimestamp().plus(day.times(86400000L)),
                                        false
                                    )
                                )
                            }
                        } else {
                            dateLabels.add(DateLabel(parties[i].dateTimestamp(), true))
                        }
                    }
                }
                // The last group always gets its own label, because the loop above labels only the
                // first group of each pair.
                dateLabels.add(DateLabel(parties[value].dateTimestamp(), true))
            } else {
                dateLabels.add(DateLabel(parties[0].dateTimestamp(), true))
            }
        }
        // afterCB runs as the strip's callback, so selecting the target date happens after the new
        // labels are in place.
        dateAdapter.setDates(dateLabels, callback = afterCB)
    }


    /**
     * Returns if detached. A response with code 0 is applied on the main thread through
     * CalendarDataUpdateTask; responses with any other code are dropped without logging.
     */
    fun requestCalendarData(refresh: Boolean) {
        if (!isAdded) return
        GlobalScope.launch {
            CalendarRepository.handleDataQueryByDirection(
                SortDirection.DESC,
                {
                    if (it.baseResp.code == 0) {
                        mainHandler.post(CalendarDataUpdateTask(this@CalendarFragment, it, refresh))
                    }
                }, PartyCalendarResp(), isRefresh = true)
        }
    }

    /**
     * Synchronized on the fragment so cache, refresh and paging results are applied one at a time.
     * Scroll callbacks are made only for cache loads and "after" pages. The target is the current
     * first group's timestamp (read before the prepend) for "after", and now otherwise. A fresh
     * load into an empty list without cache gets no callbacks.
     */
    fun handleDataQuery(after: Boolean, resp: PartyCalendarResp, loadCache: Boolean) {
        synchronized(this@CalendarFragment) {
            if (resp.baseResp.code == 0) {
                if (resp.calendarParties.isNotEmpty()) {
                    val beforeCB: (() -> Unit)?
                    val afterCB: (() -> Unit)?
                    if (partyAdapter.dataList.isNullOrEmpty() || loadCache || after) {
                        val targetTimestamp = if (after) {
                            partyAdapter.dataList[0].groupTimestamp
                        } else {
                            System.currentTimeMillis().toDisplayTime()
                        }
                        if (loadCache || after) {
                            // The scroll is posted so it runs after the list update. itemSpacing
                            // offsets the target from the top, and autoScrollPending shields the
                            // date strip from the scroll it causes.
                            beforeCB = {
                                mainHandler.post {
                                    partyAdapter.updatePartyPosition(
                                        targetTimestamp, itemSpacing
                                    )
                                    autoScrollPending = true
                                }
                            }
                            afterCB = { dateAdapter.selectDate(targetTimestamp) }
                        } else {
                            beforeCB = null
                            afterCB = null
                        }
                    } else {
                        beforeCB = null
                        afterCB = null
                    }
                    applyCalendarData(after, resp, beforeCB, afterCB)
                } else {
                    // 没有数据了
                    if (partyAdapter.dataList.isEmpty()) {
                        if (after) {
                            showEmptyState(true)
                        } else {
                            loadPartiesPage(true)
                            return
                        }
                    }
                }

                // With nothing earlier left, pull-to-refresh and the adapter are disabled, and
                // PartyAdapterUpdateTask runs 2000 ms later.
                if (after && !resp.hasMore) {
                    binding.refreshView.setMode(PullToRefreshLayout.Mode.DISABLED)
                    partyAdapter.setEnabled(false)
                    mainHandler.postDelayed(PartyAdapterUpdateTask(this), 2000)
                }

                partyRecyclerView.footer = footerViewBinding.root
                // With nothing later left, hasMore is set to false, the whole list is redrawn and
                // the footer is hidden.
                if (!after && !resp.hasMore) {
                    partyAdapter.hasMore = resp.hasMore
                    partyAdapter.notifyDataSetChanged()
                    partyRecyclerView.hideFooter()
                }
            } else {
                // Non-zero result codes are only logged; the list and strip keep their current
                // state.
                PiLog.w(
                    "CalendarFragment", "query party calendar error, code = ${resp.baseResp.code}," +
                            " message = ${resp.baseResp.message}"
                )
            }
        }
    }

    companion object {
        /**
         * 34 dp in pixels, computed once from the application context and used as the scroll
         * offset when jumping to a target date.
         */
        private val itemSpacing = dpToPx(appContext, 34)
    }


}
