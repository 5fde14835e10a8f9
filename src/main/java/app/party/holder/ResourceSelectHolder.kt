/*
 * Offers two entries: one opens the confirm-creation route with self-made resource info, and the
 * other opens search. The holder is its own click listener and chooses the action by the clicked
 * view's id, so any other id does nothing.
 */
package app.party.holder

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils.getStringRes
import app.router.route.RouteOpener
import app.router.route.Router
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.ResourceInfo
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo

class ResourceSelectHolder(itemView: View, var context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var selfResourceLayout: LinearLayout = itemView.findViewById(R.id.ass_resouce_by_self)
    var selfResourceFrame: FrameLayout = itemView.findViewById(R.id.fl_resouce_by_self)
    private val searchLayout: LinearLayout = itemView.findViewById(R.id.ll_party_resource_search)

    init {
        selfResourceLayout.setOnClickListener(this)
        searchLayout.setOnClickListener(this)
        // The self-resource frame starts hidden and stays that way unless code using the public
        // field shows it.
        selfResourceFrame.setVisibility(View.GONE)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ass_resouce_by_self -> {
                // Builds launch info with source 2 and a localized title. It is passed as a
                // Serializable extra under "launchPartyInfo". The type argument is ResourceInfo,
                // but no resource is set.
                val sourceInfo =
                    LaunchPartyInfo<ResourceInfo, Any>().apply {
                        title = getStringRes(R.string.relevance_diy_resource)
                        source = 2
                    }
                val route = Router.instance.newRoute(context, "bratedor://activity_create_confirm", "")
                route.extras.putSerializable("launchPartyInfo", sourceInfo)
                // Opens the route with a null first argument, using the navigator the router
                // attached to the route.
                RouteOpener.open(null, route.navigator, route)
            }
            R.id.ll_party_resource_search -> {
                val route = Router.instance.newRoute(context, "bratedor://search", "")
                // search_from -1 is the same value SearchPageArgs writes when the party info is
                // missing or its source is not 5.
                route.extras.putInt("search_from", -1)
                RouteOpener.open(null, route.navigator, route)
            }
        }
    }
}
