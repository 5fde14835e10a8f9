/*
 * Shows recommended party cards, one Lynx component for each LynxCellRef in lynxCells. On each
 * bind it first sizes the item from the screen width and the card count. It then builds extra
 * render data from partyInfo, looks up the activity card URL through LynxModuleProvider, and
 * renders the cell with it. Both lynxCells and partyInfo are public and can be replaced after
 * construction. The item count follows lynxCells, and null counts as empty. Recycled holders are
 * cleared through clear().
 */
package party.launch.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.locator.PluginManager
import app.account.login.LoginService
import app.lynx.demo.LynxComponentViewHolder
import app.lynx.loader.LynxModuleProvider
import j.g.a.g.party.PartyCommonModel
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.getScreenWidth
import com.bytedance.android.pi.R
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.android.pi.party.bean.lynx.LynxMoudleList
import com.bytedance.android.pi.room.model.RoomMeta

class RecommendPartyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The no-argument form leaves partyInfo null, so no room fields are added to the render data.
     */
    constructor() : this(null)

    constructor(info: LaunchPartyInfo<Any,Any>?) : super() {
        partyInfo = info
    }

    var partyInfo:LaunchPartyInfo<Any,Any>? = null
    /**
     * Null here gives an item count of zero.
     */
    var lynxCells: List<LynxCellRef>? = mutableListOf()
    /**
     * The lower bound for card width. It is computed once, when the adapter is created.
     */
    private var minCardWidth: Int = dpToPx(getAppContext(),328f)


    override fun getItemCount(): Int {
        return lynxCells?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LynxComponentViewHolder).apply {
            val layoutParams = holder.itemView.layoutParams
            val supportsChangingLayoutParams =
                layoutParams is ViewGroup.MarginLayoutParams
            val marginLayoutParamsCompat =
                if (supportsChangingLayoutParams) layoutParams as ViewGroup.MarginLayoutParams else null
            if (marginLayoutParamsCompat != null) {
                // With one card, the width is the screen width minus 32dp, which matches the two
                // 16dp margins. It never goes below minCardWidth.
                if(lynxCells!!.size == 1){
                    //如果只用一个，则把列表的宽度全部填满
                    var width = getScreenWidth() - dpToPx(getAppContext(),32f)
                    if(width < minCardWidth){
                        width = minCardWidth
                    }
                    marginLayoutParamsCompat.width = width
                    holder.itemView.setPadding(0,0,0,0)
                    marginLayoutParamsCompat.leftMargin =
                        dpToPx(getAppContext(),16f)
                    marginLayoutParamsCompat.rightMargin  =
                        dpToPx(getAppContext(),16f)
                }else{
                    //多个card时，宽度为屏幕宽度减去47dp，且不小于最小卡片宽度
                    //第一个card和最后一个card的宽度，还得加上和item的距离
                    var width = getScreenWidth() - dpToPx(getAppContext(),47f)
                    if(width < minCardWidth){
                        width = minCardWidth
                    }
                    // The edge cards add 8dp of width, filled by 8dp of padding on their outer
                    // side. Middle cards reset their padding because the view may have been an
                    // edge card before.
                    if(position == 0 || position == this@RecommendPartyAdapter.itemCount - 1){
                        marginLayoutParamsCompat.width = width + dpToPx(getAppContext(),8f)
                        //第一个和最后一个，需要区分一下设置padding
                        if(position == 0){
                            holder.itemView.setPadding(dpToPx(getAppContext(),8f),0,0,0)
                        }else if(position == this@RecommendPartyAdapter.itemCount - 1){
                            holder.itemView.setPadding(0,0,dpToPx(getAppContext(),8f),0)
                        }
                    }else{
                        marginLayoutParamsCompat.width = width
                        holder.itemView.setPadding(0,0,0,0)
                    }
                    marginLayoutParamsCompat.leftMargin =
                        dpToPx(getAppContext(),8f)
                    marginLayoutParamsCompat.rightMargin  =
                        dpToPx(getAppContext(),8f)
                }
                holder.itemView.layoutParams = marginLayoutParamsCompat
            }
            val model = lynxCells?.get(position)
            val data = mutableMapOf<String, Any>()
            // Only source 5 with a RoomMeta resource adds the room binding fields. Every other
            // case renders with an empty data map.
            if(partyInfo?.source == 5){
                if(partyInfo!!.reasource is RoomMeta){
                    data["book_type"] = "room";
                    // roomId is sent as a string, while roomType is passed on as it is.
                    data["bind_room_id"] = (partyInfo!!.reasource as RoomMeta).roomId.toString()
                    data["bind_room_category"] = (partyInfo!!.reasource as RoomMeta).roomType
                }
            }
            // The cached module list is preferred. When it is null and the user is logged in,
            // PartyCommonModel().registerListener(null) is called before falling back to
            // lynxModules.
            var lynxList : LynxMoudleList? = (LynxModuleProvider.lynxModulesCache
                ?: run {
                    if (PluginManager.getApi(LoginService::class.java).isLogin) {
                        PartyCommonModel().registerListener(null)
                    }
                    LynxModuleProvider.lynxModules
                })
            // The same lookup runs again to read activityCard.url, so the URL comes from whichever
            // list is current at that point. url is null when lynxList is null.
            val url = if(lynxList != null) (
                            LynxModuleProvider.lynxModulesCache
                                ?: run {
                                    if (PluginManager.getApi(LoginService::class.java).isLogin) {
                                        PartyCommonModel().registerListener(null)
                                    }
                                    LynxModuleProvider.lynxModules
                                })!!.lynxCardInfo.activityCard.url else null
            // Nothing is rendered unless both a URL and a cell exist.
            if (url != null && model != null ) {
                // Renders the cell with the activity card URL and the room data map, and passes
                // the scene extra add_activity.
                renderDataWithExtras(
                    model,
                    url,
                    true,
                    data,
                    mapOf("scene" to "add_activity"),
                    )
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recommend_party_recycler_item, viewGroup, false)
        // The inflated root is cast to ViewGroup because LynxComponentViewHolder takes one, so the
        // layout's root must be a ViewGroup.
        return LynxComponentViewHolder(v as ViewGroup)

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The safe cast ignores holders of any other type.
        val componentHolder = holder as? LynxComponentViewHolder
        componentHolder?.clear()
    }
}
