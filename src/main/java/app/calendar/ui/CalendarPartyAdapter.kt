/*
 * Shows a day-by-day list of calendar parties: each CalendarParty in dataList becomes one header
 * row followed by one row per attended party, and a single "no more" row is added at the end once
 * hasMore is false. The grouped base class turns flat positions into group and child indexes,
 * which the bind step uses to fill date headers and party rows. updatePartyPosition reverses that
 * layout, turning a group index from partyAndPositionMap into a flat position before scrolling the
 * list. Party rows open a schema on click, and binding a party under review sets headerVisible for
 * the screen to read.
 */
package app.calendar.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ads.schema.handler.AdsSchemaHandler
import app.adapter.GroupedListAdapter
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.TimeFormatter
import app.image.transform.CircleWithBorderTransformation
import app.party.bean2.ResourceStatus
import app.party.bean2.VisibilityStatus
import app.viewholder.BindingCardHolder
import app.viewholder.BindingItemHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.calendar.data.CalendarParty
import com.bytedance.android.pi.main.databinding.CalendarPartyChildLayoutBinding
import com.bytedance.android.pi.main.databinding.CalendarPartyHeaderLayoutBinding
import com.bytedance.android.pi.party.bean.PartyBean
import com.bytedance.android.pi.ui.widget.ParticipatorHeadLayout
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * recyclerView is used only to check for a list header and to scroll in updatePartyPosition.
 */
class CalendarPartyAdapter(private val recyclerView: PiCommonRecyclerView) :
    GroupedListAdapter<CalendarParty>() {

    /**
     * The base class adds one header row per group, so a group takes 1 + this count positions,
     * which is the sum updatePartyPosition repeats.
     */
    override fun getChildCount(data: CalendarParty): Int {
        return data.attendParties.size
    }

    /**
     * Maps a party id to the index of its group in dataList. The calendar screen fills it after
     * each load; updatePartyPosition reads it.
     */
    val partyAndPositionMap = HashMap<Long, Int>()

    /**
     * Scrolls to the header of the group holding partyId. For example, with group sizes [2, 3, 1]
     * and a mapped group index of 2, the sum is (1+2)+(1+3)=7, and adding the calendar header and
     * a list header gives 9. Locking on the adapter keeps two calls from interleaving.
     */
    fun updatePartyPosition(partyId: Long, position: Int) {
        synchronized(this) {
            // An id missing from the map reads as 0, the same as the first group, so both cases go
            // to the key search below.
            var recyclerPosition = partyAndPositionMap[partyId] ?: 0
            // With an empty dataList, even index 0 returns here without scrolling.
            if (recyclerPosition >= dataList.size) {
                return
            }
            var recyclerCount = 0
            if (recyclerPosition > 0) {
                for (i in 0 until recyclerPosition) {
                    recyclerCount += (1 + dataList[i].attendParties.size)
                }
            } else {
                // Fall back to the nearest later key, then to the nearest earlier one
                var matchKey = Long.MAX_VALUE
                // Finds the smallest key not below partyId. With keys {10, 20, 30}, partyId 25
                // picks 30; partyId 35 finds nothing and goes to the search below.
                partyAndPositionMap.keys.forEach {
                    if (partyId <= it && it < matchKey) {
                        matchKey = it
                    }
                }
                if (matchKey != Long.MAX_VALUE) {
                    recyclerPosition = partyAndPositionMap[matchKey] ?: 0
                    if (recyclerPosition > 0) {
                        for (i in 0 until recyclerPosition) {
                            recyclerCount += (1 + dataList[i].attendParties.size)
                        }
                    }
                } else {
                    matchKey = Long.MIN_VALUE
                    // Finds the largest key below partyId, so in the example partyId 35 picks 30;
                    // if no key is found, recyclerCount stays 0 and the scroll goes to the top
                    // group.
                    partyAndPositionMap.keys.forEach {
                        if (matchKey <= it && it < partyId) {
                            matchKey = it
                        }
                    }
                    if (matchKey != Long.MIN_VALUE) {
                        recyclerPosition = partyAndPositionMap[matchKey] ?: 0
                        if (recyclerPosition > 0) {
                            for (i in 0 until recyclerPosition) {
                                recyclerCount += (1 + dataList[i].attendParties.size)
                            }
                        }
                    }
                }
            }
            // A list header takes one position ahead of every group row.
            val headerOffset = if (recyclerView.header != null) 1 else 0
            // One more fixed row always precedes the first group.
            val calendarHeaderOffset = 1
            // The caller's position is used as the pixel offset from the top, not as an item
            // index.
            recyclerView.scrollToPositionWithOffset(
                recyclerCount + calendarHeaderOffset + headerOffset,
                position
            )
        }
    }

    /**
     * False once the last page is loaded: a "no more" row then ends the list.
     */
    var hasMore: Boolean = true

    /**
     * Set when a row of a party still under review is bound; the fragment reloads on its next
     * resume and clears it.
     */
    var headerVisible = false

    private var enabled = true
    /**
     * Enabling resets the header through updateHeader(0) and refreshes every current row;
     * disabling redraws the whole list.
     */
    fun setEnabled(value: Boolean) {
        enabled = value
        if (value) {
            updateHeader(0)
            notifier.notifyRangeChanged(0, itemCount)
        } else {
            notifier.notifyAllChanged()
        }
    }

    /**
     * The name the calendar screen's delayed task uses for [setEnabled].
     */
    fun setLoadMoreEnabled(value: Boolean) = setEnabled(value)

    /**
     * The trailing row is counted only once paging has ended, so it appears and disappears as
     * hasMore flips.
     */
    override fun getItemCount(): Int = groupedItemCount + if (!hasMore) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // This check runs before the group lookup, because the last position lies past every group
        // and would not map to one.
        if (!hasMore && position == itemCount - 1) {
            return VIEW_TYPE_NO_MORE
        }
        return if (getItemType(position) == ItemType.HEADER) VIEW_TYPE_HEADER else VIEW_TYPE_CHILD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_HEADER -> HeaderHolder(parent)
            VIEW_TYPE_CHILD -> PartyHolder(parent)
            else -> NoMoreViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.calendar_party_no_more_layout, parent, false)
            )
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The no-more row has nothing to bind.
        if (holder is NoMoreViewHolder) return
        // Splits the flat position into a group index and, for party rows, a child index inside
        // that group's attendParties.
        val groupPosition = getGroupInfo(position)
        val calendarParty = dataList[groupPosition.groupIndex]
        if (holder is HeaderHolder) {
            holder.calendarParty = calendarParty
            val dateTimestamp = calendarParty.dateTimestamp()
            // The date comes from the group's day timestamp, formatted with the pattern string
            // from resources.
            holder.binding.calendarPartyHeaderDate.text = TimeFormatter.format(
                dateTimestamp,
                holder.itemView.context.getString(R.string.calendar_party_header_date_pattern)
            )
            // Days before today are shown disabled.
            holder.binding.calendarPartyHeaderDate.isEnabled =
                TimeFormatter.startOfDay(dateTimestamp) >= TimeFormatter.startOfDay(System.currentTimeMillis())
        } else if (holder is PartyHolder) {
            // Both holder fields are reassigned on every bind, so a recycled holder's click
            // handler acts on the party now shown.
            holder.calendarParty = calendarParty
            val party = calendarParty.attendParties[groupPosition.childIndex]
            holder.party = party
            bindParty(holder, party)
        }
    }

    /**
     * Every view in the row is set on each call, whatever the party's state, because recycled rows
     * would otherwise keep values from an earlier party.
     */
    private fun bindParty(holder: PartyHolder, party: PartyBean) {
        val partyMeta = party.partyMeta
        val context = holder.itemView.context
        with(holder.binding) {
            if (partyMeta.isWholeDayParty) {
                tvPartyStartTime.text = context.getString(R.string.calendar_all_day)
            } else {
                // Times are in seconds; 1000L keeps the product a Long.
                tvPartyStartTime.text = TimeFormatter.format(partyMeta.startTime * 1000L, TimeFormatter.pattern)
                tvPartyEndTime.text = TimeFormatter.format(partyMeta.endTime * 1000L, TimeFormatter.pattern)
            }
            // All-day parties show one label in the start field and hide the end field.
            tvPartyEndTime.isVisible = !partyMeta.isWholeDayParty
            // While the party is visible only to its creator, the cover and name under review
            // are shown.
            val isAuditing = partyMeta.visibleStatus() == VisibilityStatus.SELF_VISIBLE
            // The cover and name are chosen together, so a party under review never mixes its
            // reviewed name with the public cover.
            val coverUrl = if (isAuditing) partyMeta.auditingCoverImageInfo.smallImage else partyMeta.coverUrl
            val name = if (isAuditing) partyMeta.auditingName else partyMeta.name
            CommonUtils.loadRoundedImage(
                ivPartyCover,
                coverUrl,
                context.getDrawable(R.drawable.ui_ic_party_resource_placeholder),
                true,
                MultiTransformation(
                    CenterCrop(),
                    RoundedCorners(CommonUtils.dpToPx(CommonUtils.getAppContext(), 8f))
                )
            )
            tvPartyName.text = name
            CommonUtils.loadRoundedImage(
                ivInitiatorHead,
                partyMeta.creator.avatarUrl,
                null,
                true,
                CircleWithBorderTransformation()
            )
            val participants = party.participantList
            if (participants.isNullOrEmpty()) {
                participatorHeadLayout.setParticipators(emptyList(), 0)
            } else {
                // The total shown is participantCount, not the size of the list.
                participatorHeadLayout.setParticipators(
                    participants.map {
                        // User ids are turned into strings for the head layout's Participant.
                        ParticipatorHeadLayout.Participant(it.userId.toString(), it.avatarUrl, it.screenName)
                    },
                    party.participantCount
                )
            }
            // Parties that are neither upcoming nor ongoing are shaded.
            val status = partyMeta.partyStatus()
            partyContentShade.isVisible = status != ResourceStatus.TODO && status != ResourceStatus.DOING
            // Both branches set the width and the label, so a recycled row keeps neither state.
            if (isAuditing) {
                tvPartyName.maxEms = 7
                auditLayout.isVisible = true
                // This is only ever set to true here; clearing it is left to the fragment, as its
                // comment states.
                headerVisible = true
            } else {
                tvPartyName.maxEms = 20
                auditLayout.isVisible = false
            }
        }
    }

    /**
     * calendarParty is lateinit, so reading it before the first bind throws.
     */
    class HeaderHolder(parent: ViewGroup) :
        BindingCardHolder<CalendarPartyHeaderLayoutBinding>(
            parent, CalendarPartyHeaderLayoutBinding::inflate) {
        lateinit var calendarParty: CalendarParty
    }

    class NoMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The three view types must differ, because onCreateViewHolder picks the holder by value.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_CHILD = 2
        private const val VIEW_TYPE_NO_MORE = 3
    }

    /**
     * Listeners are attached once in init; clicks read party and calendarParty as last set by
     * onBindViewHolder.
     */
    class PartyHolder(parent: ViewGroup) :
        BindingItemHolder<CalendarPartyChildLayoutBinding>(
            parent, CalendarPartyChildLayoutBinding::inflate), ParticipatorHeadLayout.OnHeadClickListener, View.OnClickListener {

        lateinit var party: PartyBean
        lateinit var calendarParty: CalendarParty

        init {
            binding.calendarPartyChildRootView.setOnClickListener(this)
            binding.participatorHeadLayout.setOnHeadClickListener(this)
        }

        override fun onHeadClick(headView: View, anchor: ParticipatorHeadLayout.Participant?) {}

        override fun onCountClick(
            countView: View,
            data: MutableList<ParticipatorHeadLayout.Participant>?
        ) {
        }

        override fun onClick(v: View) {
            if (v.id == R.id.calendar_party_child_root_view) {
                // Only an ongoing party with a non-empty room schema opens the room, with the card
                // flag appended; every other case opens the details schema.
                val schema = if (party.partyMeta.partyStatus() == ResourceStatus.DOING) {
                    val liveScheme = party.roomSchema
                    if (liveScheme.isNullOrEmpty()) {
                        party.detailsSchema
                    } else {
                        liveScheme + "&from_activity_card=1"
                    }
                } else {
                    party.detailsSchema
                }
                AdsSchemaHandler.openSchema(v.context, schema)
            }
        }
    }
}
