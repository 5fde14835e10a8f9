/*
 * Drives a RecyclerView whose rows are a mixed list of beans: search hot words, horizontal theme
 * cards, a tabbed pager of categories, resource tiles in three columns, horizontal party cards and
 * Lynx components. getItemViewType maps each bean class to a number, onCreateViewHolder turns that
 * number into a holder, and onBindViewHolder picks its branch by holder class and casts the item
 * at the same position back to the bean it expects. The category pager row builds one nested
 * LaunchPartyAdapter per tab and keeps the created holder, so getChildRecyclerView can hand the
 * parent the CategoryView of the tab on screen.
 */
package party.launch.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.shiqu.android.toolkit.router.PageInfo
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.party.bean.ResourceInfo
import com.bytedance.android.pi.party.bean.launchParty.RecommendTitleList
import com.bytedance.android.pi.party.bean.launchParty.ThemeReasourceList2
import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.CategoryView
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.bean.lynxDockBean
import com.google.android.flexbox.FlexboxLayoutManager
import com.zenlafen.tasm.TemplateData
import app.hybrid.monitor.util.CommonUtils
import app.party.create.Callback2
import app.party.bean2.ThemeResourceBean
import app.party.bean2.RecommendTitleBean
import app.party.bean2.RecommendPartyBean
import app.party.bean2.PlaceholderBean
import app.party.bean2.ResourceTabHolder
import app.party.holder.CategoryScrollListener
import app.party.holder.SimpleCategoryPartyHolder
import app.party.holder.ThemeSelectHandler
import app.party.holder.TakeCardHolder
import app.party.holder.ResourceViewHolder
import app.party.holder.SearchInputHolder
import app.party.holder.PartyCardHolder
import app.party.holder.ResourceSelectHolder
import app.party.holder.SearchHotWordListener
import app.party.holder.PartySearchClickListener
import app.ui.base.PageInfoHolder
import app.lynx.demo.LynxComponentViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import ui.party.embedded.BasePartyAdapter
import ui.party.embedded.ChildRecyclerView
import ui.party.embedded.ResourceTabPagerAdapter
import java.util.ArrayList

/**
 * tabListener is stored as callback and passed into each SimpleCategoryPartyHolder this adapter
 * creates, so nested adapters built for tabs receive the same listener through the holder.
 */
class LaunchPartyAdapter(tabListener: Callback2? = null) : BasePartyAdapter() {

    /**
     * Set by onCreateViewHolder for view type 2, and overwritten if another such holder is
     * created, so it refers to the most recently created category pager row.
     */
    var togetherLookHolder: SimpleCategoryPartyHolder? = null

    /**
     * Holds bean objects of several unrelated classes; while it is null, getItemCount reports 0
     * and no rows are bound.
     */
    var items: ArrayList<Any>? = null
    var callback: Callback2? = tabListener
    /**
     * Returned unchanged by getGridColumns; nothing in this adapter changes it.
     */
    var spanCount = 3

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * The when checks classes in order and takes the first match. lynxDockBean and any unlisted
     * class both give 3, so unknown items are rendered as Lynx rows. A PlaceholderBean gives 6,
     * which onCreateViewHolder inflates as a ResourceSelectHolder.
     */
    override fun getItemViewType(position: Int): Int {
        when (items?.get(position)) {
            is RecommendTitleBean<*> -> return 0
            is ThemeResourceBean<*> -> return 1
            is lynxDockBean -> return 3
            is ResourceTabHolder -> return 2
            is ResourceInfo -> return 5
            is PlaceholderBean -> return 6
            is RecommendPartyBean -> return 7
            else -> return 3
        }
    }

    /**
     * Each branch casts items[position] to the bean that matches the holder made for that
     * position's view type, so the class-to-type mapping and the holder types must stay in step or
     * the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SearchInputHolder -> {
                val inputHolder: SearchInputHolder = holder
                // The generic argument is unchecked at runtime; only the outer RecommendTitleBean
                // class is verified by the cast.
                val recommendTitleList = (items?.get(position) as RecommendTitleBean<RecommendTitleList>)
                    .recommendTitleList?.recommendTitleList
                // If the title list is null, no HistoryAdapter is created and the hot-word list is
                // left with a null adapter.
                val historyAdapter: HistoryAdapter? =
                    recommendTitleList?.let { HistoryAdapter(inputHolder.context, it.toMutableList()) }
                historyAdapter?.historyClickListener =
                    SearchHotWordListener(inputHolder)
                inputHolder.hotRecyclerView.adapter = historyAdapter
                // FlexboxLayoutManager lets hot words of different widths wrap onto several lines.
                inputHolder.hotRecyclerView.layoutManager =
                    FlexboxLayoutManager(inputHolder.context)
            }
            is TakeCardHolder -> {
                val takeCardHolder: TakeCardHolder = holder
                val takeCardBean = (items?.get(position) as ThemeResourceBean<ThemeReasourceList2>)
                // Kept on the holder so the card adapter below and the holder's own code share the
                // same list.
                takeCardHolder.themeResources = takeCardBean
                    .themeReasourceList?.resourceList
                takeCardHolder.takeCardRecycler.adapter =
                    takeCardHolder.themeResources?.let {
                        CampaignCardAdapter(takeCardHolder.context, it.toMutableList())
                    }
                // A GridLayoutManager with one span turned horizontal lays the cards out as a
                // single scrolling row.
                val mLayoutManager: LinearLayoutManager =
                    GridLayoutManager(takeCardHolder.context, 1)
                mLayoutManager.orientation = GridLayoutManager.HORIZONTAL
                takeCardHolder.takeCardRecycler.layoutManager = mLayoutManager
                // attach runs on every bind with the recycler and its holder, after adapter and
                // layout manager are set.
                takeCardHolder.presenter.value.attach(takeCardHolder.takeCardRecycler, takeCardHolder)
                // The adapter is null when the resource list was null, so the click handler is
                // only attached when cards exist.
                if (takeCardHolder.takeCardRecycler.adapter != null) {
                    (takeCardHolder.takeCardRecycler.adapter as CampaignCardAdapter).cardClickListener =
                        ThemeSelectHandler(takeCardHolder)
                }
            }
            is SimpleCategoryPartyHolder -> {
                val simpleCategoryPartyHolder: SimpleCategoryPartyHolder = holder
                val resourceTabBeanHolder: ResourceTabHolder =
                    items?.get(position) as ResourceTabHolder
                // Walk up to the outermost page
                val pageInfo = PageInfoHolder.pageInfo
                // Follows fromInfo links to the first page that has no parent. For pages A to B to
                // C with C current: start at B, B.fromInfo is A, A.fromInfo is null, so rootPage
                // is A. If the current page has no fromInfo, rootPage stays null and the log falls
                // back to the current page name.
                var rootPage: PageInfo? = pageInfo?.fromInfo
                while (rootPage?.fromInfo != null) {
                    rootPage = rootPage?.fromInfo
                }
                // Logs the immediate entry page name, the entry position and the outermost entry
                // page name.
                PiLog.i(
                    "SimpleCategoryPartyView",
                    "上一级入口:" + (PageInfoHolder.pageInfo?.fromInfo?.pageName
                        ?: PageInfoHolder.pageInfo?.pageName) + "\n位置:" + PageInfoHolder.pageInfo?.fromPosition + "\n一级入口:" + (rootPage?.pageName
                        ?: pageInfo?.pageName)
                )
                // A cache larger than the tab count is dropped entirely, so every tab view is
                // inflated again; for example 5 cached views and 3 tabs clears the cache, while 3
                // or fewer are kept for reuse.
                if (simpleCategoryPartyHolder.viewCache.size > (resourceTabBeanHolder.tabList?.tabList?.size
                        ?: 0)
                ) {
                    simpleCategoryPartyHolder.viewCache.clear()
                }
                // pendingScroll is set true at the end of this block, so later binds of the same
                // holder skip the rebuild until something resets it; an empty or null tab list
                // also skips it.
                if (!simpleCategoryPartyHolder.pendingScroll
                    && resourceTabBeanHolder.tabList?.tabList?.isNullOrEmpty() == false
                ) {
                    // Rebuilt in tab order so that index i of viewList is the page for tab i.
                    simpleCategoryPartyHolder.viewList.clear()
                    resourceTabBeanHolder.tabList?.tabList?.forEach {
                        var view =
                            simpleCategoryPartyHolder.viewCache[it.channelNameEn]
                        // A cached view is reused only while it is still a child of this holder's
                        // viewPager. Views are keyed by channelNameEn, so two tabs with the same
                        // name share one cache slot and the later one overwrites it.
                        if (view == null || view.parent != simpleCategoryPartyHolder.viewPager) {
                            view = LayoutInflater.from(simpleCategoryPartyHolder.itemView.context)
                                .inflate(
                                    R.layout.party_launch_category_view,
                                    null
                                )
                            val categoryView: CategoryView =
                                view.findViewById(R.id.refresh_categoryView) as CategoryView
                            // Each tab page gets its own nested adapter that carries the holder's
                            // tabListener, partyInfo and intentCallback.
                            val launchPartyAdapter = LaunchPartyAdapter(simpleCategoryPartyHolder.tabListener)
                            launchPartyAdapter.partyInfo = simpleCategoryPartyHolder.partyItem?.partyInfo
                            launchPartyAdapter.intentCallback = simpleCategoryPartyHolder.partyItem?.intentCallback
                            categoryView.initAdapter(launchPartyAdapter)
                            categoryView.childRecyclerViewName = it.channelNameEn
                            categoryView.channelId = it.channelID.toString()
                            simpleCategoryPartyHolder.viewCache[it.channelNameEn] =
                                view
                        }
                        simpleCategoryPartyHolder.viewList.add(view!!)
                    }
                    // Indexes viewList by the pager's current item, which must be less than the
                    // new tab count.
                    simpleCategoryPartyHolder.currentView =
                        simpleCategoryPartyHolder.viewList[simpleCategoryPartyHolder.viewPager.currentItem]
                    simpleCategoryPartyHolder.currentCategory = simpleCategoryPartyHolder.currentView!!.findViewById(
                        R.id.refresh_categoryView
                    ) as CategoryView
                    // The selected index is captured before the adapter swap and tab setup, and is
                    // put back on the pager afterwards.
                    val lastSelectIndexCache = simpleCategoryPartyHolder.viewPager.currentItem
                    simpleCategoryPartyHolder.viewPager.adapter = resourceTabBeanHolder.tabList?.tabList?.let {
                        ResourceTabPagerAdapter(
                            simpleCategoryPartyHolder.viewList,
                            it
                        )
                    }
                    simpleCategoryPartyHolder.tabLayout.setupWithViewPager(simpleCategoryPartyHolder.viewPager)
                    // After this, only the first tab's CategoryView is given a
                    // CategoryScrollListener.
                    simpleCategoryPartyHolder.viewPager.currentItem = lastSelectIndexCache
                    (simpleCategoryPartyHolder.viewList[0].findViewById(
                        R.id.refresh_categoryView
                    ) as CategoryView).addOnScrollListener(
                        CategoryScrollListener(
                            simpleCategoryPartyHolder,
                            simpleCategoryPartyHolder.viewList[0].findViewById(
                                R.id.refresh_categoryView
                            ) as CategoryView
                        )
                    )
                    // The listener is told about completion only after pager, tabs and the scroll
                    // listener are in place.
                    simpleCategoryPartyHolder.tabListener?.onComplete()
                    simpleCategoryPartyHolder.searchIcon.setOnClickListener(
                        PartySearchClickListener(simpleCategoryPartyHolder)
                    )
                    simpleCategoryPartyHolder.pendingScroll = true
                }
            }
            is ResourceViewHolder -> {
                val resourceHolder: ResourceViewHolder = holder
                val resourceInfo = items?.get(position) as ResourceInfo
                // With no coverUrl, no load is started and the ImageView keeps whatever it last
                // showed.
                if (resourceInfo.coverUrl!=null){
                    // Items whose resourceType is -5 show a bundled asset image instead of loading
                    // coverUrl.
                    if (resourceInfo.resourceType == -5){
                        val uri = Uri.parse("file:///android_asset/ic_setbyself_resource.png")
                        val context = CommonUtils.getAppContext()
                        val display = MultiTransformation<Bitmap>(
                            CenterCrop(),
                            RoundedCorners(CommonUtils.dpToPx(context, 8))
                        )
                        // Skip loading when the hosting activity is already gone
                        val imageContext = resourceHolder.pictureIcon.context
                        // A null context, or an Activity that is destroyed or finishing, counts as
                        // invalid and the load is skipped with only a log line; any other context
                        // is accepted.
                        val contextValid = if (imageContext == null) {
                            false
                        } else if (imageContext is Activity) {
                            !(imageContext.isDestroyed || imageContext.isFinishing)
                        } else {
                            true
                        }
                        if (!contextValid) {
                            PiLog.d("ImageViewPi", "context is invalid")
                        } else {
                            // dontAnimate avoids a fade-in, and the transformation center-crops
                            // and then rounds the corners by 8dp.
                            val options = RequestOptions().dontAnimate()
                            options.transform(display)
                            Glide.with(resourceHolder.pictureIcon).asDrawable().apply(options).listener(null)
                                .load(uri).into(resourceHolder.pictureIcon)
                        }
                    }else{
                        // Other items load coverUrl with the resource placeholder and the same
                        // crop and 8dp rounding.
                        CommonUtils.loadImageRes(
                            resourceHolder.pictureIcon,
                            resourceInfo.coverUrl!!,
                            R.drawable.ui_ic_party_resource_placeholder,
                            MultiTransformation<Bitmap>(
                                CenterCrop(), RoundedCorners(
                                    CommonUtils.dpToPx(CommonUtils.getAppContext(), 8)
                                )
                            )
                        )
                    }

                }

                resourceHolder.contentTitle.text = resourceInfo.name
                // The listener receives the holder's context, title view, the bound ResourceInfo
                // and the holder's adapter.
                resourceHolder.pictureIcon.setOnClickListener(
                    ResourceViewHolder.SeqsClickListener(
                        resourceHolder.context,
                        resourceHolder.titleText,
                        resourceInfo,
                        resourceHolder.adapter
                    )
                )
                val context = CommonUtils.getAppContext()
                val screenWidth: Int = CommonUtils.getScreenWidth()
                val paddingLR = CommonUtils.dpToPx(context, 56)
                // Tile width splits what is left after 56dp of margins into three columns. For a
                // 1080px screen at density 3, 56dp is 168px, so the width is (1080 - 168) / 3 =
                // 304px and the height below is 456px.
                val width = (screenWidth - paddingLR)/3
                val layoutParams: ViewGroup.MarginLayoutParams? = resourceHolder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
                if(layoutParams != null){
                    // The column comes from the adapter position, so items placed before the
                    // resource tiles shift which tile counts as left, middle or right. Outer edges
                    // get 16dp and inner edges 6dp: 16+6, 6+6 and 6+16 add up to the 56dp
                    // subtracted above.
                    val temp = position % 3
                    val isLeft = if(temp == 0) true else false
                    val isRight = if(temp == 2) true else false
                    if(isLeft){
                        layoutParams.leftMargin = CommonUtils.dpToPx(CommonUtils.getAppContext(),16)
                        layoutParams.rightMargin = CommonUtils.dpToPx(CommonUtils.getAppContext(),6)
                    }else if(isRight){
                        layoutParams.leftMargin = CommonUtils.dpToPx(CommonUtils.getAppContext(),6)
                        layoutParams.rightMargin = CommonUtils.dpToPx(CommonUtils.getAppContext(),16)
                    }else{
                        layoutParams.leftMargin = CommonUtils.dpToPx(CommonUtils.getAppContext(),6f)
                        layoutParams.rightMargin = CommonUtils.dpToPx(CommonUtils.getAppContext(),6f)
                    }
                }
                val currentLayoutParams: ViewGroup.MarginLayoutParams? =
                    resourceHolder.pictureIcon.layoutParams as? ViewGroup.MarginLayoutParams
                // The image is sized at 1.5 times its width, giving a 2:3 portrait tile.
                if (currentLayoutParams != null) {
                    currentLayoutParams.width = width
                    currentLayoutParams.height = (width * 1.5).toInt()
                }
            }
            is PartyCardHolder -> {
                val partyCardHolder: PartyCardHolder = holder
                val partyCardBeans: List<LynxCellRef>? = (items?.get(position) as RecommendPartyBean).
                partyResourceInfoList?.resourceList

                // A fresh RecommendPartyAdapter is created on every bind; cells are assigned and
                // the adapter refreshed only when the list is non-null.
                partyCardHolder.partyCardRecycler.adapter = RecommendPartyAdapter(partyCardHolder.launchPartyInfo)
                if (partyCardBeans != null) {
                    with(partyCardHolder.partyCardRecycler.adapter as RecommendPartyAdapter) {
                        this.lynxCells = partyCardBeans
                        notifyDataSetChanged()
                    }
                }
                // One horizontal span makes the party cards a single scrolling row.
                val mLayoutManager: LinearLayoutManager =
                    GridLayoutManager(partyCardHolder.context, 1)
                mLayoutManager.orientation = GridLayoutManager.HORIZONTAL //设置为横向滚动
                partyCardHolder.partyCardRecycler.layoutManager = mLayoutManager
            }
            is LynxComponentViewHolder -> {
                val lynxComponentViewHolder: LynxComponentViewHolder = holder
                // Both the template data and the url are read from the same lynxDockBean at this
                // position.
                val templateData: TemplateData = (items?.get(position) as lynxDockBean)
                    .contentTemplateData
                lynxComponentViewHolder.setComponentData(
                    LynxComponent.LynxComponentData(
                        templateData,
                        (items!![position] as lynxDockBean)
                            .url
                    )
                )
            }
        }
    }

    /**
     * The numbers match getItemViewType. Any number without a branch falls back to a
     * SearchInputHolder created without this adapter.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view: View = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.fragment_search_history, viewGroup, false)
                val holder =
                    SearchInputHolder(view, viewGroup.context, this)
                return holder
            }
            1 -> {
                val view =
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.compaign_item_together_take, viewGroup, false)
                val holder =
                    TakeCardHolder(view, viewGroup.context, this)
                return holder
            }
            2 -> {
                val view =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.compaign_item_together_look, viewGroup, false)
                val holder = SimpleCategoryPartyHolder(
                    view as ViewGroup, callback, viewGroup.context, this
                )
                // Kept so getChildRecyclerView can reach the pager's current category.
                togetherLookHolder = holder
                return holder
            }
            5 -> {
                val view =
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.layout_item_activity_dock, viewGroup, false)
                val holder =
                    ResourceViewHolder(view, viewGroup.context, this)
                return holder
            }
            6 -> {
                val view =
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.resource_self_top_view_holder, viewGroup, false)
                val holder =
                    ResourceSelectHolder(view, viewGroup.context)
                return holder
            }
            7 -> {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.recommend_party_rv_item, viewGroup, false)
                val holder =
                    PartyCardHolder(view, viewGroup.context, this)
                return holder
            }
            3 -> {
                val holder =
                    LynxComponentViewHolder(
                        LayoutInflater.from(viewGroup.context).inflate(
                            R.layout.lynx_recycler_item,
                            viewGroup,
                            false
                        ) as ViewGroup
                    )
                return holder
            }
            else -> {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.fragment_search_history, viewGroup, false)
                val holder =
                    SearchInputHolder(view, viewGroup.context, null)
                return holder
            }
        }
    }

    /**
     * Only Lynx holders release their content on recycle; other holder types keep their state
     * until bound again.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is LynxComponentViewHolder) {
            holder.clear()
        }
    }

    /**
     * Null until a category pager holder has been created and bound, because currentCategory is
     * only set during its bind.
     */
    override fun getChildRecyclerView(): ChildRecyclerView? {
        return togetherLookHolder?.currentCategory
    }

    override fun getGridColumns(): Int {
        return spanCount
    }
}
