/*
 * Builds the outer search result list, where each row is either an activity section or a grouped
 * section with a nested list of messages, resources, or users and groups. Binding reads
 * searchBean, keyword, messages and mode, and mode fixes both the row count and which row holds
 * the message section. Row positions map to entries of searchBean's result list, shifted back by
 * one past the message section. Each bind attaches a fresh SubResultAdapter or
 * SearchMessageAdapter, and clicks on the more area go to CompositeResultClickListener with the
 * bound result.
 */
package search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.android.pi.R
import com.bytedance.android.pi.im.model.SearchMessageResult
import com.bytedance.android.pi.party.bean.search.CompositeSearchBean
import j.g.a.g.b0.launchconfirm.LaunchConfirmListener
import j.g.a.g.b0.launchconfirm.SearchGroupViewHolder
import j.g.a.g.b0.launchconfirm.SearchMessageClickHandler
import j.g.a.g.b0.launchconfirm.SearchObjectClickHandler
import j.g.a.g.b0.launchconfirm.SearchResultViewHolder
import androidx.recyclerview.widget.DividerItemDecoration

class SearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the result list, the cut keywords and the anti-dirt flag; while it is null, binding
     * returns before touching any view.
     */
    var searchBean: CompositeSearchBean? = null
    var keyword: String? = null
    /**
     * Messages for the message section; only the first three are listed, but the full size decides
     * the footer.
     */
    var messages: List<SearchMessageResult>? = null

    /**
     * One of the MODE_ constants; it sets the row count and which position is the message section.
     */
    var mode: Int = MODE_SYNTHESIZE
    @JvmField
    var listener: OnResultActionListener? = null

    override fun getItemCount(): Int {
        // MODE_NO_MESSAGE has two rows and no message section; the other modes have four rows.
        if (mode == MODE_NO_MESSAGE) {
            return 2
        }
        return 4
    }

    override fun getItemViewType(position: Int): Int {
        if (shouldShowHeader(position)) {
            return ITEM_TYPE_HEADER
        }
        // Positions after the message section point one entry back in the result list
        var p = position
        // Example in MODE_SYNTHESIZE: positions 0, 1 and 2 read indexes 0, 1 and 2, and position 3
        // reads index 2; the other modes shift positions above 1.
        if (p > if (mode == MODE_SYNTHESIZE) {
                SUB_MODE_POSITION_SYNTHESIZE
            } else {
                SUB_MODE_POSITION_BASE
            }) {
            p--
        }

        // Only activity entries get the party row; resource, user-and-group and any other vertical
        // type fall through to the grouped header row.
        when (searchBean?.resultList?.get(p)?.verticalType) {
            VERTICAL_TYPE_ACTIVITY -> {
                return ITEM_TYPE_PARTY
            }

            VERTICAL_TYPE_RESOURCE -> {

            }
        }
        return ITEM_TYPE_HEADER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Same shift as getItemViewType, so the message row (position 2 in MODE_SYNTHESIZE) reads
        // result index 2; that entry must exist, or the row stays unbound.
        var p = position
        if (p > if (mode == MODE_SYNTHESIZE) {
                SUB_MODE_POSITION_SYNTHESIZE
            } else {
                SUB_MODE_POSITION_BASE
            }) {
            p--
        }

        val bean = searchBean
        val result = bean?.resultList?.get(p) ?: return
        if (holder is SearchResultViewHolder) {
            // Party rows need the keyword for the empty-state text and the create link.
            val ownerKeyword = keyword ?: return
            bean ?: return
            val keywords = bean.cutKeywords
            val antiDirty = bean.isHitAntiDirt

            val cardInfoList = result.activity_card_list
            // With no activity cards, the nested list is hidden and an empty state naming the
            // keyword is shown.
            if (cardInfoList.isNullOrEmpty()) {
                holder.resultList.visibility = View.GONE
                holder.nonePartyLayout.visibility = View.VISIBLE
                holder.nonePartyText.text = holder.context.getString(R.string.search_result_no_party, ownerKeyword)

                // The create link appears only when isHitAntiDirt is false; otherwise it is hidden
                // explicitly, because the holder may be recycled from a row that showed it.
                if (!antiDirty) {
                    holder.createPartyText.visibility = View.VISIBLE
                    holder.createPartyText.setOnClickListener(LaunchConfirmListener(ownerKeyword, holder))
                } else {
                    holder.createPartyText.visibility = View.GONE
                }
            } else {
                holder.resultList.visibility = View.VISIBLE
                holder.nonePartyLayout.visibility = View.GONE
                // A new SubResultAdapter and layout manager are attached on every bind, fed with
                // the activity cards and the cut keywords.
                val partyAdapter = SubResultAdapter()
                holder.resultList.layoutManager = LinearLayoutManager(holder.context)
                partyAdapter.resourceItems = result.activity_card_list
                partyAdapter.keywords = keywords
                holder.resultList.adapter = partyAdapter
            }
        } else if (holder is SearchGroupViewHolder) {
            val showMsg = shouldShowHeader(position)
            // The labeled block lets empty sections exit early and skip the footer logic, while
            // the more-click listener after it is still attached.
            run bind@{
                bean ?: return@bind
                val mType = result.verticalType
                val text = keyword
                val keywords = bean.cutKeywords
                var messages = messages
                holder.resultList.layoutManager = LinearLayoutManager(holder.context)
                // Expanded is reset on each bind so a holder collapsed earlier reopens; empty
                // sections collapse it again below.
                holder.setListExpanded(true)
                // Taken before truncation: with 5 messages, the list shows 3 and a dataSize of 5
                // turns the footer on.
                val dataSize = messages?.size ?: 0
                if (showMsg) {
                    // Only a non-null empty list collapses the section; a null list goes on to
                    // bind.
                    if (messages?.isEmpty() == true) {
                        holder.setListExpanded(false)
                        return@bind
                    }
                    holder.typeText.text = holder.context.getText(R.string.search_synthesize_msg_title)
                    holder.typeIcon.setImageResource(R.drawable.ic_search_msg)
                    val messageAdapter = SearchMessageAdapter()
                    messageAdapter.showAvatar = true
                    // At most three messages are listed here
                    if ((messages?.size ?: 0) > 3) {
                        messages = messages?.subList(0, 3)
                    }
                    messageAdapter.messages = messages
                    messageAdapter.keywords = keywords
                    holder.resultList.adapter = messageAdapter
                    // Old dividers are removed first because every bind adds one, and a recycled
                    // holder would otherwise stack them.
                    removeDividers(holder.resultList)
                    // No divider is added if the drawable cannot be loaded.
                    ResourcesCompat.getDrawable(holder.context.resources, R.drawable.activity_blocklist_divider, null)?.let { drawable ->
                        holder.resultList.addItemDecoration(DividerItemDecoration(holder.context, LinearLayoutManager.VERTICAL).apply {
                            setDrawable(drawable)
                        })
                    }
                    messageAdapter.extraCallback = SearchMessageClickHandler(holder)
                } else {
                    // The section collapses only when it has neither resource cards nor chat
                    // objects, whatever its vertical type.
                    if ((result.resourceCardList.isNullOrEmpty()) && (result.chatObjectInfoList.isNullOrEmpty())) {
                        holder.setListExpanded(false)
                        return@bind
                    }
                    val subAdapter = SubResultAdapter()
                    // Any other vertical type leaves subAdapter without items, so the nested list
                    // shows no rows.
                    when (mType) {
                        VERTICAL_TYPE_RESOURCE -> {
                            subAdapter.keywords = keywords
                            // The title is formatted with the raw keyword, not the cut keywords.
                            holder.typeText.text = holder.context.getString(R.string.search_result_about_resource, text)
                            holder.typeIcon.setImageResource(R.drawable.ic_search_resource)
                            subAdapter.resourceItems = result.resourceCardList
                            holder.resultList.adapter = subAdapter
                        }

                        VERTICAL_TYPE_USER_AND_GROUP -> {
                            removeDividers(holder.resultList)
                            ResourcesCompat.getDrawable(holder.context.resources, R.drawable.activity_blocklist_divider, null)?.let { drawable ->
                                holder.resultList.addItemDecoration(DividerItemDecoration(holder.context, LinearLayoutManager.VERTICAL).apply {
                                    setDrawable(drawable)
                                })
                            }
                            subAdapter.keywords = keywords
                            holder.typeText.text = holder.context.getText(R.string.search_synthesize_user_and_group_title)
                            holder.typeIcon.setImageResource(R.drawable.ic_search_user_and_group)
                            subAdapter.resourceItems = result.chatObjectInfoList
                            holder.resultList.adapter = subAdapter
                            // Only user and group rows get an item click handler.
                            subAdapter.itemClickListener = SearchObjectClickHandler(holder)
                        }
                    }
                    holder.resultList.adapter = subAdapter
                }

                if (showMsg) {
                    // The message footer depends on there being more than three messages; the
                    // other sections use the result's hasMore flag.
                    holder.setFooterVisible(dataSize > 3)
                } else {
                    holder.setFooterVisible(result.hasMore)
                }
            }
            // Attached on every bind, including collapsed sections, with the result and whether
            // this row is the message section.
            holder.moreLayout.setOnClickListener(CompositeResultClickListener(this, result, showMsg))
        }
    }

    // Whether the position holds the message section
    private fun shouldShowHeader(position: Int): Boolean {
        // MODE_SYNTHESIZE uses position 2, MODE_MESSAGE uses position 1, and MODE_NO_MESSAGE never
        // has a message section.
        return if (mode == MODE_SYNTHESIZE) {
            (position == 2)
        } else {
            (mode == MODE_MESSAGE && position == 1)
        }
    }

    private fun removeDividers(list: RecyclerView) {
        // Walks backwards so that removing a decoration does not shift the indexes still to be
        // checked; only DividerItemDecoration instances are removed.
        for (i in list.itemDecorationCount - 1 downTo 0) {
            if (list.getItemDecorationAt(i) is DividerItemDecoration) {
                list.removeItemDecorationAt(i)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The party type inflates the activity layout and the header type the grouped layout; any
        // other type falls back to the activity layout.
        when (viewType) {
            ITEM_TYPE_PARTY -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_item_search_outer_party_result, viewGroup, false)
                return SearchResultViewHolder(view, viewGroup.context)
            }

            ITEM_TYPE_HEADER -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_item_search_outer_result, viewGroup, false)
                return SearchGroupViewHolder(view, viewGroup.context)
            }

            else -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_item_search_outer_party_result, viewGroup, false)
                return SearchResultViewHolder(view, viewGroup.context)
            }
        }
    }

    companion object {
        /**
         * View type ids returned by getItemViewType.
         */
        const val ITEM_TYPE_PARTY = 4
        const val ITEM_TYPE_HEADER = 5

        /**
         * The highest position that is not shifted before indexing the result list, for
         * non-synthesize and synthesize modes.
         */
        const val SUB_MODE_POSITION_BASE = 1
        const val SUB_MODE_POSITION_SYNTHESIZE = 2

        const val MODE_SYNTHESIZE = 1
        const val MODE_MESSAGE = 2
        const val MODE_NO_MESSAGE = 3

        /**
         * Values compared against each result's verticalType.
         */
        const val VERTICAL_TYPE_ACTIVITY = 1
        const val VERTICAL_TYPE_RESOURCE = 2
        const val VERTICAL_TYPE_USER_AND_GROUP = 3
    }

    /**
     * Callback with a position and a flag named all, held in listener.
     */
    interface OnResultActionListener {
        fun onAction(position: Int, all: Boolean)
    }

}
