/*
 * Drives a tabbed ViewPager of category lists, tracking which page's CategoryView is current and
 * whether it sits at its top. In init the holder registers itself as the pager's page listener. On
 * each selection it moves one shared scroll listener onto the new page's CategoryView, and that
 * listener feeds setAtTop. viewList must hold the page views, indexed by page position, before a
 * page is selected.
 */
package app.party.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.ui.widget.embeddedRecyclerview.CategoryView
import com.google.android.material.tabs.TabLayout
import app.party.create.Callback2
import ui.party.embedded.BasePartyAdapter
import ui.party.embedded.ChildRecyclerView

class SimpleCategoryPartyHolder(
    itemView: View,
    internal var tabListener: Callback2?,
    @JvmField internal var context: Context,
    var partyItem: BasePartyAdapter?
) : RecyclerView.ViewHolder(itemView), ViewPager.OnPageChangeListener {
    internal val tabLayout: TabLayout = itemView.findViewById(R.id.launch_compaign_dynamic)
    internal val viewPager: ViewPager = itemView.findViewById(R.id.viewPager)
    val searchIcon: ImageView = itemView.findViewById(R.id.ic_mantle_search)
    internal val viewList: ArrayList<View> = ArrayList()
    internal var viewCache: HashMap<String, View> = HashMap()
    internal var currentCategory: ChildRecyclerView? = null
    internal var currentView: View? = null
    var atTop = true
        private set
    var pendingScroll = false
    /**
     * One instance is shared by all pages, so it can be removed from a list before being added to
     * another. Scrolls with dy == 0 are ignored.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy != 0) {
                setAtTop((recyclerView as CategoryView).isAtTop())
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        val childRecyclerView = currentCategory
        if (childRecyclerView != null) {
            val parentRecyclerView = childRecyclerView.findParentRecyclerView()
            // When a parent list exists and updateCanScrollDown returns false, the newly selected
            // page's list is scrolled smoothly back to position 0 unless it is already at its top.
            if (parentRecyclerView != null && !parentRecyclerView.updateCanScrollDown()) {
                if (position >= viewList.size) {
                    PiLog.e("SimpleCategoryPartyView", "position >= viewList.size")
                } else {
                    val categoryView =
                        viewList[position].findViewById<CategoryView>(R.id.refresh_categoryView)
                    if (!categoryView.isAtTop()) {
                        categoryView.smoothScrollToPosition(0)
                    }
                }
            }
        }
        currentView = viewList[position]
        val childRecyclerView2 =
            currentView!!.findViewById<View>(R.id.refresh_categoryView) as CategoryView
        currentCategory = childRecyclerView2
        if (childRecyclerView2 != null) {
            // Removing first keeps the listener from being attached twice when the same page is
            // selected again.
            childRecyclerView2.removeOnScrollListener(scrollListener)
            childRecyclerView2.addOnScrollListener(scrollListener)
            // tabListener is notified only after currentView and currentCategory point at the new
            // page.
            if (tabListener != null) {
                tabListener!!.onComplete()
            }
        }
    }

    /**
     * atTop changes only when the new value differs from it. For example, true followed by false
     * sets it to false, and false followed by false leaves it false.
     */
    fun setAtTop(isAtTop: Boolean) {
        if (!atTop && isAtTop) {
            atTop = true
        } else if (atTop && !isAtTop) {
            atTop = false
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    init {
        viewPager.addOnPageChangeListener(this)
    }
}
