/*
 * Turns a category tap into navigation to the explore-category page, passing the category's eName
 * and its position as route extras under keys defined by the sort view holder.
 */
package app.party.category.ui.report

import android.os.Bundle
import app.discovery.adapter.CategoryAdapter
import app.router.route.RouteOpener
import app.router.route.Router
import com.bytedance.android.pi.party.bean.Category

class CategoryClickListener(private val holder: CategorySortViewHolder) :
    CategoryAdapter.OnCategoryClickListener {

    override fun onCategoryClick(category: Category?, position: Int) {
        val context = holder.mContext
        // Position is stored plus one, so the first item (index 0) is sent as 1; a null category
        // stores a null string.
        val bundleBuilder: ((Bundle) -> Unit)? = {
            it.putString(holder.optionTypeKey, category?.eName)
            it.putInt(holder.positionKey, position + 1)
        }
        // open the explore-category page through the bratedor scheme
        val route = Router.buildRoute(context, "bratedor://" + "activity_explore_category", "")
        bundleBuilder?.invoke(route.extras)
        RouteOpener.open(null, route.navigator, route)
    }


}
