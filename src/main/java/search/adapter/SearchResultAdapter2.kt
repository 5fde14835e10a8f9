/*
 * Renders mixed search results in one list and picks each row's type from its VerticalResult's
 * verticalType: types 3 and 10 become user or group rows, and every other value becomes a Lynx
 * card row. A card row takes its template URL from the card itself or from the shared module list
 * in LynxModuleProvider. It then hands the bean, the keywords, a fixed scene name and the room
 * info from partyInfo to the holder. Backgrounds follow position as in the other result lists, and
 * Lynx holders are cleared when recycled.
 */
package search.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.lynx.loader.LynxModuleProvider
import app.lynx.demo.LynxComponentViewHolder
import j.g.a.g.party.PartyCommonModel
import j.g.a.g.b0.launchconfirm.SearchMsgViewHolder
import j.g.a.g.b0.launchconfirm.SearchUserViewHolder
import app.download.progress.GsonConverter
import app.lynx.module.LynxModuleListCallback
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.android.pi.party.bean.lynx.LynxMoudleList
import com.bytedance.android.pi.party.bean.search.VerticalResult
import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent
import com.bytedance.android.pi.room.model.RoomMeta

class SearchResultAdapter2 :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //列表内容
    var results: ArrayList<VerticalResult>? = arrayListOf()
    //关键字
    var keywords: List<String>? = null

    //房间信息，传给lynx卡片
    var partyInfo: LaunchPartyInfo<RoomMeta, Any>? = null

    @JvmField
    var extraCallback: ItemClickListener<Any>? = null

    override fun getItemCount(): Int = results?.size ?: 0

    /**
     * Types 1, 2, 3 and 10 pass through unchanged. Any other value, including a missing result or
     * type, maps to 1, so for example type 4 is drawn by the Lynx card holder.
     */
    override fun getItemViewType(position: Int): Int {
        val type = results?.get(position)?.verticalType
        return when (type) {
            1 -> {
                1
            }
            2 -> {
                2
            }
            3 -> {
                3
            }
            10 -> {
                10
            }
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Same background rule as the message list: first, middle or end by position, or single
        // when there is exactly one row.
        if (position == 0) {
            if ((results?.size ?: 0) == 1) {
                holder.itemView.setBackgroundResource(R.drawable.bg_search_result_single)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_search_result_first)
            }
        } else {
            if (position == (results?.size ?: 0) - 1) {
                holder.itemView.setBackgroundResource(R.drawable.bg_search_result_end)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_search_result_item)
            }
        }
        if (holder is LynxComponentViewHolder) {
            //lynx卡片
            val isResourceCard = results?.get(position)?.verticalType == 2
            if (isResourceCard) {
                val bean = results?.get(position)?.resource_card
                val resourceCard = bean?.resource_info
                // Prefers the cached module list. Without it, a logged-in user triggers
                // loadCardList with a LynxModuleListCallback, and this bind uses whatever
                // lynxModules holds right now.
                val moduleList: LynxMoudleList? = LynxModuleProvider.lynxModulesCache ?: run {
                    if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                        PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                    }
                    LynxModuleProvider.lynxModules
                }
                val url = moduleList?.lynxCardInfo?.searchCommonResourceCard?.url
                // Unless both the resource info and a URL are present, no component data is set
                // for this row.
                if (resourceCard != null && url != null) {
                    renderLynxCard(
                        bean = resourceCard,
                        url = url,
                        keywords = keywords,
                        holder = holder
                    )
                }
            } else {
                val isActivity = results?.get(position)?.verticalType == 1
                if (isActivity) {
                    val bean = results?.get(position)!!.activity_card
                    var url = bean?.lynxCardInfo?.lynxUrl
                    //卡片没有自带地址时使用通用配置
                    if (TextUtils.isEmpty(url)) {
                        val moduleList: LynxMoudleList? = LynxModuleProvider.lynxModulesCache ?: run {
                            if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                                PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                            }
                            LynxModuleProvider.lynxModules
                        }
                        // With no module list available, url keeps the card's own value, which may
                        // be empty. An empty but non-null string still passes the check below and
                        // reaches renderLynxCard.
                        if (moduleList != null) {
                            val currentModuleList: LynxMoudleList? = LynxModuleProvider.lynxModulesCache ?: run {
                                if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                                    PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                                }
                                LynxModuleProvider.lynxModules
                            }
                            url = currentModuleList!!.lynxCardInfo.activityCard.url
                        }
                    }
                    if (url != null && bean != null) {
                        renderLynxCard(
                            bean = bean,
                            url = url,
                            keywords = keywords,
                            holder = holder
                        )
                    }
                }
            }
        } else if (holder is SearchUserViewHolder) {
            // User and group rows are bound only when both keywords and the chat object exist, but
            // the click listener is attached in every case, even with a null item.
            val item = results?.get(position)?.chat_object_info
            keywords?.let { keyword ->
                item?.let {
                    holder.bind(item.head_url, item.name, keyword, item.objectType)

                }
            }
            holder.itemView.setOnClickListener(
                ChatItemClickListener(
                    this, item, position
                )
            )
        } else if (holder is SearchMsgViewHolder) {
            // Message rows here get a listener with no item, only the position.
            holder.itemView.setOnClickListener(
                SearchMessageClickListener(
                    this, null, position
                )
            )
        }
    }

    /**
     * View types 3 and 10 share the user-and-group layout. Types 1, 2 and any other unmatched
     * value get the Lynx container layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            3,
            10 -> {
                SearchUserViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.recycler_item_search_user_and_group, parent, false),
                    parent.context,
                    false
                )
            }
            4 -> {
                SearchMsgViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.recycler_item_search_msg, parent, false),
                    parent.context,
                    false
                )
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_item_vertical_resource, parent, false) as ViewGroup
                LynxComponentViewHolder(view)
            }
        }

    }

    /**
     * Builds template data from the bean through the holder and calls OooO on it three times: with
     * the keywords as JSON under keywords, the fixed value search_activity under scene, and
     * partyInfo's reasource as JSON under room_info. The data and the URL then go to the holder as
     * its component data. Used for both resource and activity cards.
     */
    fun renderLynxCard(
        bean: Any,
        url: String,
        keywords: List<String>?,
        holder: LynxComponentViewHolder,
    ) {
        val data = holder.createTemplateData(bean, true)
        data.OooO("keywords", GsonConverter.toJson(keywords))
        data.OooO("scene", "search_activity")
        data.OooO("room_info", GsonConverter.toJson(partyInfo?.reasource))
        val info = LynxComponent.LynxComponentData(data, url)
        holder.setComponentData(info)
    }

    /**
     * Only Lynx holders are cleared; user and message holders are reused as they are.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is LynxComponentViewHolder) {
            holder.clear()
        }
    }
}
