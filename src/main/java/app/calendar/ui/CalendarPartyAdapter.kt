package app.calendar.ui

import android.view.View
import android.view.ViewGroup
import ads.schema.handler.AdsSchemaHandler
import app.adapter.GroupedListAdapter
import app.party.bean2.ResourceStatus
import app.viewholder.BindingCardHolder
import app.viewholder.BindingItemHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.calendar.data.CalendarParty
import com.bytedance.android.pi.main.databinding.CalendarPartyChildLayoutBinding
import com.bytedance.android.pi.main.databinding.CalendarPartyHeaderLayoutBinding
import com.bytedance.android.pi.party.bean.PartyBean
import com.bytedance.android.pi.ui.widget.ParticipatorHeadLayout
import com.bytedance.android.pi.ui.widget.recyclerview.PiCommonRecyclerView

/**
 * Grouped list where each CalendarParty is one header row followed by one child row per entry in
 * attendParties.
 */
class CalendarPartyAdapter(private val recyclerView: PiCommonRecyclerView) :
    GroupedListAdapter<CalendarParty>() {

    override fun getChildCount(data: CalendarParty): Int {
        return data.attendParties.size
    }

    /**
     * Maps a party id to the index of its group in dataList. It is read only by
     * updatePartyPosition.
     */
    private val partyAndPositionMap = HashMap<Long, Int>()

    /**
     * Scrolls to the group of partyId. "position" is passed as the pixel offset, not as an adapter
     * index.
     */
    fun updatePartyPosition(partyId: Long, position: Int) {
        synchronized(this) {
            // An unmapped id and a group at index 0 both yield 0, so both go to the fallback
            // search below.
            var recyclerPosition = partyAndPositionMap[partyId] ?: 0
            if (recyclerPosition >= dataList.size) {
                return
            }
            var recyclerCount = 0
            if (recyclerPosition > 0) {
                // Each earlier group takes one header plus its children. Groups of 2 and 3
                // children before index 2 give 1+2+1+3 = 7 rows.
                for (i in 0 until recyclerPosition) {
                    recyclerCount += (1 + dataList[i].attendParties.size)
                }
            } else {
                // Fall back to the nearest later key, then to the nearest earlier one
                var matchKey = Long.MAX_VALUE
                // Picks the smallest key that is at least partyId. A key equal to partyId counts
                // as a match.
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
                    // Picks the largest key below partyId. If no key matches either way, the count
                    // stays 0 and the scroll goes to the first group.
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
            // Adds one row for the list header when it is present and always one for the calendar
            // header. Seven rows with a header target row 9.
            val headerOffset = if (recyclerView.header != null) 1 else 0
            val calendarHeaderOffset = 1
            recyclerView.scrollToPositionWithOffset(
                recyclerCount + calendarHeaderOffset + headerOffset,
                position
            )
        }
    }

    private var hasMore: Boolean = true

    private var enabled = true
    /**
     * Enabling resets the header to 0 before refreshing every current row. Disabling refreshes
     * everything.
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

    class HeaderHolder(parent: ViewGroup) :
        BindingCardHolder<CalendarPartyHeaderLayoutBinding>(
            parent, CalendarPartyHeaderLayoutBinding::inflate) {
        lateinit var party: CalendarParty
    }

    class PartyHolder(parent: ViewGroup) :
        BindingItemHolder<CalendarPartyChildLayoutBinding>(
            parent, CalendarPartyChildLayoutBinding::inflate), ParticipatorHeadLayout.OnHeadClickListener, View.OnClickListener {

        /**
         * Both fields must be assigned when binding, before any click reaches onClick.
         */
        lateinit var party: PartyBean
        lateinit var calendarParty: CalendarParty

        init {
            binding.calendarPartyChildRootView.setOnClickListener(this)
            binding.participatorHeadLayout.setOnHeadClickListener(this)
        }

        /**
         * Head and count clicks are accepted but do nothing.
         */
        override fun onHeadClick(view: View, participant: ParticipatorHeadLayout.Participant) {}

        override fun onCountClick(
            view: View,
            participants: MutableList<ParticipatorHeadLayout.Participant>
        ) {
        }

        override fun onClick(v: View) {
            if (v.id == R.id.calendar_party_child_root_view) {
                // Only an ongoing party with a non-empty room schema opens the room, tagged
                // from_activity_card=1. Any other case opens the details schema.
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
