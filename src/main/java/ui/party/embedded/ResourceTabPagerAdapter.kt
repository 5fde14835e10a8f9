/*
 * Serves views built beforehand as ViewPager pages, one per ResourceTab and titled by its TabName.
 * Each page object is the view itself, and primaryView holds whichever page the pager last marked
 * as primary.
 */
package ui.party.embedded

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bytedance.android.pi.party.bean.launchParty.ResourceTab

class ResourceTabPagerAdapter(val mViewList: ArrayList<View>, val mTabTitleList: List<ResourceTab>) : PagerAdapter() {
    var primaryView: View? = null

    override fun getPageTitle(position: Int): CharSequence? {
        return mTabTitleList[position].TabName
    }

    override fun getCount(): Int {
        return mTabTitleList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, object1: Any) {
        container.removeView(object1 as View)
    }

    /**
     * mViewList must have an entry at each title position. A view already in this container is
     * detached first, because addView rejects a child that has a parent.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = mViewList[position]

        if (container === view.parent) {
            container.removeView(view)
        }
        container.addView(view)

        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        primaryView = `object` as View
    }

}
