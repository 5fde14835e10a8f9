/*
 * Backs a mixed discovery feed whose dataSet holds items of several classes, and chooses a row
 * layout from each item's class. A category pager row builds one nested DiscoveryAdapter per
 * category page and caches each page view by the category's eName, so a later bind can reuse it.
 * The most recently created pager holder is kept in categoryHolder, and getChildRecyclerView,
 * findCategoryView and findCategoryItemView read from it. Lynx card rows are rendered with the
 * activity card URL taken from the module cache. Closing such a card removes it from dataSet and
 * dispatches a computed diff.
 */
package app.discovery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.discovery.main.PartyPageHost
import app.exposure.ExposureTracker
import app.im.avatar.FeedDiffCallback
import app.info.AppUtil
import app.lynx.demo.LynxComponentViewHolder
import app.lynx.loader.LynxModuleProvider
import app.lynx.module.LynxModuleListCallback
import j.g.a.g.party.PartyCommonModel
import app.party.bean.CategoryListHolder
import app.party.bean.CategoryListWrapper
import app.party.bean.HotPartyHolder
import app.party.category.ui.report.CategoryClickListener
import app.party.category.ui.report.CategoryPagerViewHolder
import app.party.category.ui.report.CategoryScrollListener
import app.party.category.ui.report.CategorySortViewHolder
import app.party.category.ui.report.DefaultedViewHolder
import app.party.category.ui.report.PartyViewHolder
import app.party.category.ui.report.SimpleViewHolder
import app.party.category.ui.report.WebViewCallback
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.party.bean.HotPartyList
import com.bytedance.android.pi.party.bean.lynx.LynxMoudleList
import com.bytedance.android.pi.room.model.RoomMeta
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.CategoryView
import ui.party.embedded.BasePartyAdapter
import ui.party.embedded.CategoryPagerAdapter
import ui.party.embedded.ChildRecyclerView

class DiscoveryAdapter(
    private var parentCallback: PartyPageHost? = null
) : BasePartyAdapter() {
    /**
     * Storage behind selectedTab; it starts at 1.
     */
    var mode: Int = 1
    var categoryHolder: CategoryPagerViewHolder? = null
    /**
     * A null list shows no rows. The close callback removes entries from this list in place, so it
     * must stay the same list the adapter reads.
     */
    var dataSet: ArrayList<Any>? = null
    private val VIEW_TYPE_NONE = -1
    private val VIEW_TYPE_LIST_SORT = 3
    private val VIEW_TYPE_HOT_PARTY = 2
    private val VIEW_TYPE_CATEGORY_PARTY = 1
    private val VIEW_TYPE_LYNX_ITEM = 5
    /**
     * Given to the pager holder as its presenter, which bound pages hand on to their child
     * adapters, and wrapped in a WebViewCallback for the last Lynx cell.
     */
    var lynxEnv: ExposureTracker? = null

    override fun getItemCount(): Int {
        return dataSet?.size ?: 0
    }

    /**
     * A CategoryListWrapper without a categoryListBean, like any item of an unknown class, maps to
     * VIEW_TYPE_NONE, which is created as an empty plain View.
     */
    override fun getItemViewType(position: Int): Int {
        val item = dataSet?.get(position)
        return when (item) {
            is LynxCellRef -> {
                VIEW_TYPE_LYNX_ITEM
            }
            is HotPartyHolder<*> -> {
                VIEW_TYPE_HOT_PARTY
            }
            is CategoryListWrapper -> {
                if (item.categoryListBean != null) {
                    VIEW_TYPE_LIST_SORT
                } else {
                    VIEW_TYPE_NONE
                }
            }
            is CategoryListHolder ->  VIEW_TYPE_CATEGORY_PARTY
            else -> VIEW_TYPE_NONE
        }
    }

    /**
     * Binding is chosen by the holder's class, so each branch relies on onCreateViewHolder having
     * paired that holder with the matching item class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CategoryPagerViewHolder -> {
                // For example, if 6 pages are cached and the new list has 4 categories, the whole
                // cache is dropped and all 4 pages are inflated again.
                val categoryWrapper = dataSet?.get(position) as CategoryListHolder
                // Drop the cached pages when there are more of them than categories
                if (holder.viewCache.size >
                    (categoryWrapper.categoryListBean?.categoryList?.size ?: 0)) {
                    holder.viewCache.clear()
                }
                if (!categoryWrapper.categoryListBean?.categoryList.isNullOrEmpty()) {
                    holder.viewList.clear()
                    categoryWrapper.categoryListBean?.categoryList?.forEach {
                        // A cached page is reused only while it is still a child of this holder's
                        // viewPager. Otherwise a fresh page is inflated and replaces the cache
                        // entry for that eName.
                        var reuseView = holder.viewCache[it.eName]
                        if (reuseView == null || reuseView.parent != holder.viewPager) {
                            reuseView = LayoutInflater.from(holder.itemView.context)
                                .inflate(R.layout.party_discovery_category_view, null)
                            val recyclerView =
                                reuseView.findViewById<View>(R.id.refresh_categoryView) as CategoryView

                            // Each page gets its own child adapter, with the holder's
                            // pagerListener as its parent callback. It takes partyInfo and
                            // tabCount from the child listener when one exists, and lynxEnv from
                            // the holder's presenter.
                            val adapter = DiscoveryAdapter(holder.pagerListener)
                            adapter.partyInfo = holder.childListener?.partyInfo
                            holder.childListener?.let { listener ->
                                adapter.tabCount = listener.tabCount
                            }
                            recyclerView.initAdapter(adapter)
                            adapter.lynxEnv = holder.presenter
                            recyclerView.childRecyclerViewName = it.eName
                            recyclerView.channelId = it.channelId.toString()
                            holder.viewCache[it.eName] = reuseView
                        }
                        holder.viewList.add(reuseView)
                    }
                    // currentItem still comes from the old pager adapter here, so it is clamped to
                    // the new category count.
                    holder.currentView = holder.viewList[holder.viewPager.currentItem.coerceAtMost(holder.viewList.size - 1)]
                    // The page shown now supplies the child list that getChildRecyclerView
                    // returns.
                    holder.childRecyclerView = holder.currentView!!.findViewById<View>(R.id.refresh_categoryView) as CategoryView
                    //设置viewpager配置
                    val target = holder.viewPager.currentItem
                    holder.viewPager.adapter = categoryWrapper.categoryListBean?.categoryList?.let {
                        CategoryPagerAdapter(holder.viewList, it)
                    }
                    holder.tabLayout.setupWithViewPager(holder.viewPager)
                    holder.viewPager.currentItem = target

                    // The scroll listener is attached only to the first page's CategoryView.
                    val scrollView =
                        holder.viewList[0].findViewById<View>(R.id.refresh_categoryView) as CategoryView
                    scrollView.setOnScrollListener(CategoryScrollListener(holder, scrollView))
                    holder.pagerListener?.setCurrentChildOnScrollListener(holder.viewPager, true)
                }
            }
            is PartyViewHolder -> {
                // Hot parties are laid out as a single horizontal row.
                val hotParty = dataSet?.get(position) as HotPartyHolder<*>
                holder.hotPartyList = hotParty.hotPartyList as HotPartyList?
                holder.recyclerView.adapter =
                    holder.hotPartyList?.let { HotPartyAdapter(it, holder.presenter.value) }
                holder.recyclerView.layoutManager = GridLayoutManager(holder.mContext, 1).apply {
                    orientation = RecyclerView.HORIZONTAL
                }
            }
            is CategorySortViewHolder -> {
                // Categories appear as a horizontal row of tiles, each one fifth of the screen
                // wide, so the row scrolls once there are more than five. The click listener is
                // wired only when a category list exists.
                val wrapper = dataSet?.get(position) as CategoryListWrapper
                val categoryList = wrapper.categoryListBean?.categoryList
                holder.sortRecyclerView.adapter = categoryList?.let {
                    CategoryAdapter(holder.mContext,
                        it,
                        5)
                }
                holder.sortRecyclerView.layoutManager = GridLayoutManager(holder.mContext, 1).apply {
                    orientation = RecyclerView.HORIZONTAL
                }
                if (holder.sortRecyclerView.adapter != null) {
                    val adapter = holder.sortRecyclerView.adapter as CategoryAdapter
                    adapter.listener = CategoryClickListener(holder)
                }
            }
            is DefaultedViewHolder -> {
                // Holders are reused, so the observer is cleared on every position except the
                // last. For example, with 3 cells only position 2 gets a WebViewCallback, and only
                // when the first cell is a LynxCellRef whose lynxData is not empty.
                val cellList = dataSet!!
                val presenter = lynxEnv
                if (cellList.isNotEmpty()) {
                    if (position >= cellList.size -1 &&
                        (cellList.get(0) as? LynxCellRef)?.lynxData?.isNotEmpty() == true) {
                        holder.setObserver(WebViewCallback(
                            presenter))
                    } else {
                        holder.setObserver(null)
                    }
                    // Every item that maps to this holder is a LynxCellRef, so the cast follows
                    // from getItemViewType.
                    var model = cellList[position] as LynxCellRef

                    // Without a cached module list, a logged-in user triggers a reload of the card list
                    val lynxModules: LynxMoudleList? = LynxModuleProvider.lynxModulesCache ?: kotlin.run {
                        if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                            PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                        }
                        LynxModuleProvider.lynxModules
                    }

                    // The lookup is made a second time to read the URL. When neither the cache nor
                    // lynxModules holds a list, the URL is null and the card is not rendered.
                    val activityCardUrl = if (lynxModules != null) {
                        val currentModules: LynxMoudleList? = LynxModuleProvider.lynxModulesCache ?: kotlin.run {
                            if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                                PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                            }
                            LynxModuleProvider.lynxModules
                        }
                        currentModules!!.lynxCardInfo.activityCard.url
                    } else {
                        null
                    }

                    if (activityCardUrl != null) {
                        // A single tab gives the scene "category", and any other tab count gives
                        // "discover". The loading flag is "0" when the cell already carries
                        // lynxData and "1" when it does not.
                        val extras = if (tabCount == 1) {
                            mutableMapOf<String, String?>(Pair("scene", "category"))
                        } else {
                            mutableMapOf<String, String?>(Pair("scene", "discover"))
                        }
                        if (model.lynxData.isNotEmpty()) {
                            extras["loading"] = "0"
                        } else {
                            extras["loading"] = "1"
                        }

                        val rootExtras: MutableMap<String, Any?> = mutableMapOf()
                        // Only a source of 5 with a RoomMeta resource adds the room binding
                        // fields; otherwise the root extras go out empty.
                        if(partyInfo?.source == 5
                            && partyInfo?.reasource is RoomMeta){
                            rootExtras["book_type"] = "room"
                            rootExtras["bind_room_id"] = (partyInfo?.reasource as RoomMeta).roomId.toString()
                            rootExtras["bind_room_category"] = (partyInfo?.reasource as RoomMeta).roomType
                        }
                        holder.renderDataWithExtras(
                            model,
                            activityCardUrl,
                            true,
                            rootExtras,
                            extras

                        )
                    }

                }

            }

        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_NONE -> {
                SimpleViewHolder(View(viewGroup.context))
            }
            VIEW_TYPE_LYNX_ITEM -> {
                val holderView =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.party_lynx_recycler_item, viewGroup, false)
                val bannerView = holderView as ViewGroup
                val holder = DefaultedViewHolder(bannerView)
                // A snapshot is taken before the item is removed, so the posted diff compares the
                // old list with the shortened one and dispatches incremental updates. Both happen
                // in the same posted task; a holder that is no longer bound removes nothing.
                holder.closeCallback = {
                             AppUtil.getMainHandler().post {
                                 val position = holder.absoluteAdapterPosition
                                 if (position == RecyclerView.NO_POSITION) return@post
                                 // The copy taken before the removal lets FeedDiffCallback compare
                                 // the old list with the shortened one. For example, removing
                                 // position 2 from 5 items yields a single removal at 2 instead of
                                 // a full refresh.
                                 val tempList: ArrayList<Any> = dataSet!!.clone() as ArrayList<Any>
                                 PiLog.i("onBindViewHolder", "absoluteAdapterPosition:" + position )
                                 dataSet!!.removeAt(position)
                                 val diffResult: DiffUtil.DiffResult =
                                     DiffUtil.calculateDiff(
                                         FeedDiffCallback(
                                             tempList,
                                             dataSet!!
                                         ),
                                         true
                                     )
                                 // The updates go to the enclosing DiscoveryAdapter, whose dataSet
                                 // has already been shortened.
                                 diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(this@DiscoveryAdapter))
                             }
                }

                return holder
            }

            VIEW_TYPE_LIST_SORT -> {
                return CategorySortViewHolder(
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.discovery_item_activity_sort,
                        viewGroup, false
                    ), viewGroup.context)
            }
            VIEW_TYPE_CATEGORY_PARTY -> {
                // A single tab uses the party variant of the category layout.
                val view = LayoutInflater.from(viewGroup.context).inflate(
                    if(tabCount == 1) {
                        R.layout.layout_item_category_party
                    } else {
                        R.layout.layout_item_category
                    },
                    viewGroup, false
                )

                val holder = CategoryPagerViewHolder(
                    view,
                    parentCallback,
                    tabCount,
                    this@DiscoveryAdapter)
                holder.presenter = lynxEnv

                // Each new pager holder replaces the one remembered before, so the lookups below
                // always act on the last created holder.
                categoryHolder = holder
                return holder
            }
            VIEW_TYPE_HOT_PARTY -> {
                return PartyViewHolder(
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.layout_item_hot_activity,
                        viewGroup, false
                    ), viewGroup.context)
            }
            else -> {
                return SimpleViewHolder(
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.layout_item_text,
                        viewGroup, false
                    )
                )
            }
        }
    }

    /**
     * Only Lynx component holders are cleared when they are recycled.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is LynxComponentViewHolder) {
            holder.clear()
        }
    }

    override fun getChildRecyclerView(): ChildRecyclerView? {
        return categoryHolder?.childRecyclerView
    }

    /**
     * The selected tab is simply the mode value, read and written directly.
     */
    override var selectedTab: Int
        get() = mode
        set(value) {
            mode = value
        }

    /**
     * Looks up a page by category eName in the pager holder's cache. It returns null when no pager
     * holder exists or that category has no cached page.
     */
    fun findCategoryView(category: String?): ChildRecyclerView? {
        val v =  categoryHolder?.viewCache?.get(category)
        return v?.findViewById<CategoryView>(R.id.refresh_categoryView)
    }

    /**
     * Returns the cached page's root view itself, not the CategoryView inside it.
     */
    fun findCategoryItemView(category: String?): View? {
        return categoryHolder?.viewCache?.get(category)
    }
}
