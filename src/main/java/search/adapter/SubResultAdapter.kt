/*
 * Renders a nested list of mixed search items, choosing each row kind from the item's runtime
 * class. Resource cards and party beans become Lynx component cards, and chat objects become user
 * rows. Card templates come from the party's own url or from the Lynx module config. That config
 * is read from a cache; when the cache is empty and the user is logged in, a load is started
 * through PartyCommonModel and LynxModuleProvider is read again. Keywords go with every card as
 * JSON and into each user row, and Lynx rows are cleared when recycled.
 */
package search.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.account.login.LoginService
import app.core.locator.PluginManager
import app.download.progress.GsonConverter
import app.lynx.loader.LynxModuleProvider
import app.lynx.demo.LynxComponentViewHolder
import app.lynx.module.LynxModuleListCallback
import j.g.a.g.party.PartyCommonModel
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.PartyBean
import com.bytedance.android.pi.party.bean.search.ChatObjectInfo
import com.bytedance.android.pi.party.bean.search.ResourceCard
import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent
import j.g.a.g.b0.launchconfirm.SearchMsgViewHolder
import j.g.a.g.b0.launchconfirm.SearchUserViewHolder

class SubResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Items of mixed types; the outer adapter fills it with activity cards, resource cards or chat
     * objects.
     */
    var resourceItems: List<Any>? = null
    /**
     * Set by the outer adapter for user and group lists.
     */
    @JvmField
    var itemClickListener: ItemClickListener<Any>? = null
    /**
     * Passed to every Lynx card as JSON; user rows bind only when it is non-null.
     */
    var keywords: List<String>? = null

    override fun getItemCount(): Int {
        return resourceItems?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val item = resourceItems?.get(position)
        // Unknown item classes fall back to the resource row, and so does a null list or null
        // item.
        return when (item) {
            is ResourceCard -> {
                ITEM_TYPE_RESOURCE
            }
            is ChatObjectInfo -> {
                ITEM_TYPE_USER
            }
            is PartyBean -> {
                ITEM_TYPE_PARTY
            }
            else -> {
                ITEM_TYPE_RESOURCE
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LynxComponentViewHolder) {
            // Resource cards use the search resource template url; if none is found, the holder is
            // left unbound.
            if (resourceItems?.get(position) is ResourceCard) {
                val item = resourceItems?.get(position) as ResourceCard
                var lynxModules = LynxModuleProvider.lynxModulesCache
                var url: String? = null
                // On a cache miss, a logged-in user starts loadCardList, then lynxModules is read
                // at once, so this bind uses whatever it holds at that moment.
                if (lynxModules == null) {
                    if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                        PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                    }
                    lynxModules = LynxModuleProvider.lynxModules
                }
                lynxModules?.let {
                    url = it.lynxCardInfo?.searchCommonResourceCard?.url
                }
                url?.let { bindLynxCard(item.resource_info, url, keywords, holder) }
            } else if (resourceItems?.get(position) is PartyBean) {
                val item = resourceItems?.get(position) as PartyBean
                var partyUrl = item.lynxCardInfo.lynxUrl
                // Fall back to the activity card template when the party has no own url
                if (TextUtils.isEmpty(partyUrl)) {
                    var lynxModules = LynxModuleProvider.lynxModulesCache
                    if (lynxModules == null) {
                        if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                            PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                        }
                        lynxModules = LynxModuleProvider.lynxModules
                    }
                    // The inner block repeats the cache lookup and takes the activity card
                    // template url from it.
                    lynxModules?.let {
                        var modules = LynxModuleProvider.lynxModulesCache
                        if (modules == null) {
                            if (PluginManager.getApi(LoginService::class.java).isLogin()) {
                                PartyCommonModel().loadCardList(LynxModuleListCallback(), null)
                            }
                            modules = LynxModuleProvider.lynxModules
                        }
                        partyUrl = modules!!.lynxCardInfo.activityCard.url
                    }
                }
                bindLynxCard(item, partyUrl, keywords, holder)
            }
        } else if (holder is SearchUserViewHolder) {
            // The cast relies on getItemViewType choosing the user row only for ChatObjectInfo
            // items.
            val item = resourceItems?.get(position) as ChatObjectInfo
            keywords?.let {
                holder.bind(item.head_url, item.name, it, item.objectType)
            }

            // The row click listener gets this adapter, the item and its position.
            holder.itemView.setOnClickListener(ChatObjectClickListener(this, item, position))
        } else if (holder is SearchMsgViewHolder) {

        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Resource and party rows share LynxComponentViewHolder but inflate different layouts.
        when (viewType) {
            ITEM_TYPE_RESOURCE -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_item_composite_resource, viewGroup, false)
                return LynxComponentViewHolder(view as ViewGroup)
            }

            ITEM_TYPE_PARTY -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_item_composite_party, viewGroup, false)
                return LynxComponentViewHolder(view as ViewGroup)
            }

            ITEM_TYPE_MESSAGE -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_item_search_msg, viewGroup, false)
                return SearchMsgViewHolder(view, viewGroup.context, true)
            }

            ITEM_TYPE_USER -> {
                return SearchUserViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_item_search_user_and_group, viewGroup, false), viewGroup.context,
                    true)
            }
        }
        // Any other view type gets the vertical resource layout.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_item_vertical_resource, viewGroup, false)
        return LynxComponentViewHolder(view as ViewGroup)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is LynxComponentViewHolder) {
            // Clears the Lynx component before the holder is reused for another item.
            holder.clear()
        }
    }

    private fun bindLynxCard(data: Any?, url: String?, keyword: List<String>?, holder: LynxComponentViewHolder) {
        // Template data is built by the holder from the item, then given the keyword list as a
        // JSON string and the scene tag.
        val data = holder.createTemplateData(data, true).apply {
            put("keywords", GsonConverter.toJson(keyword))
            put("scene", "search")
        }
        // A null url is passed on as an empty string.
        holder.setComponentData(LynxComponent.LynxComponentData(data, url.orEmpty()))
    }

    companion object {
        /**
         * View type ids private to this adapter, separate from the outer adapter's 4 and 5.
         */
        private const val ITEM_TYPE_RESOURCE = 0
        private const val ITEM_TYPE_MESSAGE = 1
        private const val ITEM_TYPE_USER = 2
        private const val ITEM_TYPE_PARTY = 3
    }

}
