/*
 * Recycler item that hosts a tabbed ViewPager of category pages and keeps a scroll link to
 * whichever page is showing. On page selection it may scroll the new page's list back to its top,
 * moves the scroll listener from the old page's list to the new one, and then notifies the
 * PartyPageHost. The listener reports back through updateScrollEnabled. In display mode 1, the
 * back icon finishes the host view.
 */
package app.party.category.ui.report

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.discovery.main.PartyPageHost
import app.exposure.ExposureTracker
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.CategoryView
import com.google.android.material.tabs.TabLayout
import ui.party.embedded.BasePartyAdapter
import ui.party.embedded.ChildRecyclerView

class CategoryPagerViewHolder(
    itemView: View,
    var pagerListener: PartyPageHost?,
    private var displayMode: Int?,
    var childListener: BasePartyAdapter?
) : RecyclerView.ViewHolder(itemView), View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Page views indexed by pager position; onPageSelected looks them up by that position.
     */
    val viewList: ArrayList<View> = arrayListOf()
    val tabLayout: TabLayout = itemView.findViewById(R.id.newTabLayout)
    val viewPager: ViewPager = itemView.findViewById(R.id.viewPager)
    var currentView: View? = null
    var childRecyclerView: ChildRecyclerView? = null
    var presenter: ExposureTracker? = null
    var viewCache = HashMap<String, View>()

    private var scrollEnabled: Boolean = true

    /**
     * Kept so the listener attached to the previous page's list can be removed before a new one is
     * added; without it, old pages would keep reporting scrolls.
     */
    private var categoryScrollListener: RecyclerView.OnScrollListener? = null

    init {
        if (displayMode == 1) {
            itemView.findViewById<ImageView>(R.id.back_icon).setOnClickListener(this)
        }
        viewPager.addOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // 首页的recyclerView 恢复
        childRecyclerView?.findParentRecyclerView()?.let {
            // When the parent list's updateCanScrollDown returns false, the selected page's list
            // is smoothly scrolled to item 0 unless it is already at its top.
            if (!it.updateCanScrollDown()) {
                if (position >= viewList.size) {
                    PiLog.e("SimpleCategoryViewHolder", "position >= viewList.size")
                } else {
                    viewList[position].findViewById<CategoryView>(R.id.refresh_categoryView)
                        .run {
                            if (!this.isAtTop()) {
                                this.smoothScrollToPosition(0)
                            }
                        }
                }
            }
        }
        currentView = viewList[position]

        val categoryView = currentView!!.findViewById<View>(R.id.refresh_categoryView) as CategoryView
        categoryScrollListener?.let { childRecyclerView?.removeOnScrollListener(it) }
        childRecyclerView = categoryView
        childRecyclerView?.let {
            val listener = CategoryScrollListener(this, categoryView)
            categoryScrollListener = listener
            childRecyclerView
                ?.addOnScrollListener(listener)
            pagerListener?.setCurrentChildOnScrollListener(viewPager, false)
        }

        // The host is notified last, after childRecyclerView already points at the new page's
        // list.
        pagerListener?.onViewPagerSelected(viewPager, position)
    }

    fun updateScrollEnabled(isCanRefresh: Boolean) {
        // Sets scrollEnabled to match isCanRefresh, assigning only when the value changes.
        if (!scrollEnabled && isCanRefresh) {
            scrollEnabled = true
        } else if (scrollEnabled && !isCanRefresh) {
            scrollEnabled = false
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.back_icon) {
            pagerListener?.finishView()
        }
    }

}
