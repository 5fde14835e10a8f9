/*
 * Pages a ViewPager through views built beforehand, one per Category and titled by its name. Each
 * page object is the view itself, so adding, removing and matching all act on the same View, and
 * primaryView holds the page the pager last marked as current.
 */
package ui.party.embedded

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bytedance.android.pi.party.bean.Category

class CategoryPagerAdapter(val mViewList: ArrayList<View>, val mTabTitleList: List<Category>) : PagerAdapter() {
    var primaryView: View? = null

    override fun getPageTitle(position: Int): CharSequence? {
        return mTabTitleList[position].name
    }

    override fun getCount(): Int {
        return mTabTitleList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, object1: Any) {
        container.removeView(object1 as View)
    }

    /**
     * mViewList needs an entry at every title position. A view already in this container is
     * detached first, since addView rejects a child that still has a parent.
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
