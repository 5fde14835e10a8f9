/*
 * Flattens groups, each a header row followed by its child rows, into one RecyclerView list. An
 * optional no-previous row can lead the list and an optional no-more row can end it. The stored
 * itemCount counts only headers and children, and getItemCount adds the optional rows based on
 * flags of CalendarPartyListAdapter, which this class casts itself to throughout. getItemType and
 * getGroupInfo walk dataList from the same starting offset to turn a flat position into a row kind
 * and a group/child index. onBindViewHolder uses those to find the CalendarParty and the party to
 * display.
 */
package app.refresh.party

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.calendar.ui.CalendarPartyListAdapter
import app.calendar.ui.ParentClickListener
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.TimeFormatter
import app.im.avatar.drawable
import app.image.transform.CircleWithBorderTransformation
import app.party.bean2.ResourceStatus
import app.party.bean2.VisibilityStatus
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.calendar.data.CalendarParty
import com.bytedance.android.pi.ui.widget.ParticipatorHeadLayout
import j.e.a.p.o_2
import j.e.a.p.y.c.i_2
import j.e.a.p.y.c.z

/**
 * Counting, typing and binding all cast this to CalendarPartyListAdapter, so another subclass
 * throws ClassCastException on the first such call. Binding also casts each dataList element to
 * CalendarParty.
 */
abstract class CalendarPartyAdapter<T, HVH : RecyclerView.ViewHolder, CVH : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_CHILD = 2
        private const val VIEW_TYPE_NO_MORE = 3
        private const val VIEW_TYPE_NO_PREVIOUS = 4
    }

    @JvmField
    var itemCount = 1
    val dataList: ArrayList<T> = arrayListOf()

    /**
     * dataList is already initialised here, so with the base computeItemCount this sets itemCount
     * to 0, replacing the initial 1.
     */
    init {
        computeItemCount()
    }

    /**
     * A group with a single child reports it as FIRST_CHILD, because that check runs before the
     * LAST_CHILD one.
     */
    enum class ItemType {
        HEADER, FIRST_CHILD, CENTER_CHILD, LAST_CHILD
    }

    /**
     * Must match the size of that group's getAttendParties(), which binding indexes by childIndex.
     * A count of 0 gives a header-only group.
     */
    abstract fun getChildCount(item: T): Int

    /**
     * Example: groups with 3 and 1 children give itemCount 6. With both flags false the list has 8
     * rows, with the no-previous row at 0 and the no-more row at 7.
     */
    override fun getItemCount(): Int {
        val adapter = this as CalendarPartyListAdapter
        return itemCount + (if (!adapter.hasMore) 1 else 0) + if (!adapter.isPreviousPreLoadHasMore) {
            1
        } else {
            0
        }
    }

    /**
     * These two rows lie outside the range that getItemType maps, so they are matched first.
     */
    override fun getItemViewType(position: Int): Int {
        val adapter = this as CalendarPartyListAdapter
        if (!adapter.hasMore && position == getItemCount() - 1) {
            return VIEW_TYPE_NO_MORE
        }
        if (!adapter.isPreviousPreLoadHasMore && position == 0) {
            return VIEW_TYPE_NO_PREVIOUS
        }
        return if (getItemType(position) == ItemType.HEADER) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_CHILD
        }
    }

    /**
     * The no-more and no-previous holders get no data, only a cast that throws if the holder's
     * class doesn't match.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_NO_MORE) {
            holder as NoMoreViewHolder
        } else if (getItemViewType(position) == VIEW_TYPE_NO_PREVIOUS) {
            holder as NoPreviousViewHolder
        } else {
            // groupIndex selects the CalendarParty in dataList, and childIndex is -1 for a header
            // row.
            val groupPosition = getGroupInfo(position)
            if (getItemType(position) == ItemType.HEADER) {
                groupPosition.groupIndex.let { groupIndex ->
                    ((this as CalendarPartyListAdapter).dataList[groupIndex] as CalendarParty).also {
                        holder as CalendarPartyListAdapter.HeaderHolder
                        holder.calendarParty = it
                        holder.binding.subtitleText.text = it.dayOfMonth()
                        holder.binding.subtitleText.isEnabled = !it.isOverdue()
                        (holder.binding.subtitleText.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            // The first group's header gets a 24dp top margin and later headers
                            // 18dp. Assigning the params back makes the view lay out again with
                            // the new margin.
                            topMargin = CommonUtils.dpToPx(
                                CommonUtils.getAppContext(),
                                if (groupIndex == 0) 24f else 18f
                            )
                            holder.binding.subtitleText.layoutParams = this
                        }
                    }
                }
            } else {
                groupPosition.groupIndex.let { groupIndex ->
                    groupPosition.childIndex.let { childIndex ->
                        ((this as CalendarPartyListAdapter).dataList[groupIndex] as CalendarParty).also {
                            holder as CalendarPartyListAdapter.PartyHolder
                            val itemType = getItemType(position)
                            holder.calendarParty = it
                            holder.party = it.getAttendParties()[childIndex]
                            val partyMeta = holder.party.getPartyMeta()
                            with(holder.binding) {
                                // Whole-day parties show the all-day label and hide the end time.
                                // Other parties show start and end formatted with
                                // TimeFormatter.pattern.
                                if (partyMeta.isWholeDayParty()) {
                                    textThree.text =
                                        holder.itemView.context.getString(R.string.calendar_all_day)
                                } else {
                                    // Multiplying by 1000L yields a Long, so the product can't
                                    // overflow Int even when the getter returns an Int.
                                    textThree.text = TimeFormatter.format(
                                        partyMeta.getStartTime() * 1000L,
                                        TimeFormatter.pattern
                                    )
                                    endTimeView.text = TimeFormatter.format(
                                        partyMeta.getEndTime() * 1000L,
                                        TimeFormatter.pattern
                                    )
                                }
                                endTimeView.isVisible = !partyMeta.isWholeDayParty()
                                val visibleStatus = partyMeta.visibleStatus()
                                // Self-visible parties are the auditing case (see isAuditing
                                // below), so the auditing cover's small image and the auditing
                                // name replace the published ones.
                                val (imageUrl, name) = if (visibleStatus == VisibilityStatus.SELF_VISIBLE) {
                                    partyMeta.getAuditingCoverImageInfo()?.getSmallImage() to partyMeta.getAuditingName()
                                } else {
                                    partyMeta.getCoverUrl() to partyMeta.getName()
                                }
                                // A missing cover loads as null, so Glide cancels the previous
                                // row's request and shows the placeholder.
                                imageUrl.let {
                                    holder.itemView.context.run {
                                        CommonUtils.loadRoundedImage(ivPartyCover,
                                            it,
                                            drawable(R.drawable.ui_ic_party_resource_placeholder),
                                            true,
                                            o_2(
                                                i_2(),
                                                z(
                                                    CommonUtils.dpToPx(
                                                        CommonUtils.getAppContext(),
                                                        8f
                                                    )
                                                )
                                            )
                                        )
                                    }

                                }
                                name?.apply {
                                    textFour.text = this
                                }
                                partyMeta.getCreator()?.also {
                                    CommonUtils.loadRoundedImage(ivInitiatorHead,
                                        it.getAvatarUrl(),
                                        null,
                                        true,
                                        CircleWithBorderTransformation()
                                    )
                                }
                                val participantList = holder.party.getParticipantList()
                                // A null or empty list clears the head layout and shows a total of
                                // 0.
                                if (participantList.isNullOrEmpty()) {
                                    headLayout.setParticipants(emptyList(), 0)
                                } else {
                                    val list =
                                        arrayListOf<ParticipatorHeadLayout.Participant>()
                                    participantList.forEach {
                                        list.add(
                                            ParticipatorHeadLayout.Participant(
                                                it.getUserId().toString(),
                                                it.getAvatarUrl(),
                                                it.getScreenName()
                                            )
                                        )
                                    }
                                    // The total comes from getParticipantCount() rather than
                                    // list.size.
                                    headLayout.setParticipants(
                                        list,
                                        holder.party.getParticipantCount()
                                    )
                                }
                                partyMeta.partyStatus().apply {
                                    partyContentLayoutShade.isVisible = this != ResourceStatus.TODO && this != ResourceStatus.DOING
                                }

                                val isAuditing = visibleStatus == VisibilityStatus.SELF_VISIBLE
                                // Both branches set auditLayout and maxEms, so a recycled holder
                                // never keeps the other row's state. The name is capped at 7 ems
                                // while the audit label is shown.
                                if (isAuditing) {
                                    nameText.text =
                                        CommonUtils.getStringRes(R.string.auditing)
                                    textFour.maxEms = 7
                                    auditLayout.isVisible = true
                                } else {
                                    auditLayout.isVisible = false
                                    textFour.maxEms = 20
                                }
                                // Only ever set to true here; binding a non-auditing row doesn't
                                // reset it.
                                if (isAuditing) {
                                    (this@CalendarPartyAdapter as CalendarPartyListAdapter).headerVisible = true
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any type other than header, child or no-previous, including VIEW_TYPE_NO_MORE, gets the
        // no-more layout.
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                CalendarPartyListAdapter.HeaderHolder(parent)
            }
            VIEW_TYPE_CHILD -> {
                CalendarPartyListAdapter.PartyHolder(parent)
            }
            VIEW_TYPE_NO_PREVIOUS -> {
                NoPreviousViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.calendar_party_no_previous_layout,
                        parent,
                        false
                    )
                )

            }
            else -> {
                // Only the no-more row gets a click listener, built from the parent RecyclerView.
                LayoutInflater.from(parent.context).inflate(R.layout.calendar_party_no_more_layout, parent, false).let {
                    NoMoreViewHolder(it)
                }.also { it.itemView.setOnClickListener(ParentClickListener(parent)) }
            }
        }
    }

    /**
     * viewTypeCount tracks the current group's header position, starting at 1 when the no-previous
     * row occupies position 0. Example with offset 1, a 3-child group and then a 1-child group: 1
     * HEADER, 2 FIRST_CHILD, 3 CENTER_CHILD, 4 LAST_CHILD, 5 HEADER, 6 FIRST_CHILD. forEachIndexed
     * is inline, so each return exits getItemType itself. A position past the last row throws
     * IllegalStateException.
     */
    fun getItemType(position: Int): ItemType {
        var viewTypeCount = if ((this as CalendarPartyListAdapter).isPreviousPreLoadHasMore) {
            0
        } else {
            1
        }
        dataList.forEachIndexed { _, it ->
            if (position == viewTypeCount) {
                return ItemType.HEADER
            }
            viewTypeCount++
            val childCount = getChildCount(it)
            // For a header-only group this test fails, and viewTypeCount - 1 then equals the
            // header position, which was already matched.
            if (position == viewTypeCount && childCount != 0) {
                return ItemType.FIRST_CHILD
            }
            viewTypeCount += childCount
            if (position == viewTypeCount - 1) {
                return ItemType.LAST_CHILD
            }
            // Reached when position is strictly inside this group's children. Otherwise the loop
            // moves on to the next group.
            if (position < viewTypeCount) {
                return ItemType.CENTER_CHILD
            }
        }
        throw IllegalStateException("Could not find ItemType for ViewHolder position : $position")
    }

    /**
     * Counts one header plus its children per group and excludes the optional rows. For example,
     * children 3, 0 and 2 give 4 + 1 + 3 = 8. The result is stored and returned.
     */
    open fun computeItemCount(): Int {
        var numberOfItems = 0
        for (item in dataList) {
            numberOfItems += 1 + getChildCount(item)
        }
        itemCount = numberOfItems
        return itemCount
    }

    /**
     *  gets the position of group and child.
     */
    fun getGroupInfo(position: Int): GroupPosition {
        // Uses the same walk and offset as getItemType, with currentPosition as the header
        // position. Example with offset 1 and children 3 and 2: position 5 gives group 1, child
        // -1; position 6 gives group 1, child 0. A position past every group returns groupIndex
        // equal to dataList.size instead of throwing.
        var currentPosition = if ((this@CalendarPartyAdapter as CalendarPartyListAdapter).isPreviousPreLoadHasMore) {
            0
        } else {
            1
        }
        val groupPosition = GroupPosition()
        for (item in dataList) {
            if (position == currentPosition) {
                groupPosition.childIndex = -1
                return groupPosition
            }
            currentPosition++
            val childCount = getChildCount(item)
            if (childCount > 0) {
                // childIndex is the offset from the group's first child. A value at or beyond
                // childCount means the position lies in a later group.
                groupPosition.childIndex = position - currentPosition
                if (groupPosition.childIndex < childCount) {
                    return groupPosition
                }
                currentPosition += childCount
            }
            // Incremented once for each group passed, so it always equals the index of the group
            // being examined.
            groupPosition.groupIndex++
        }
        return groupPosition
    }


    /**
     * groupIndex indexes dataList. childIndex is -1 for the header, and otherwise indexes that
     * group's children.
     */
    class GroupPosition {
        var groupIndex: Int = 0
        var childIndex: Int = -1
    }

    /**
     * Carries no bound data; onBindViewHolder only casts to it.
     */
    open class NoMoreViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    open class NoPreviousViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

}
