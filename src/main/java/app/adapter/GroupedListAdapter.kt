package app.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of groups: each group of [dataList] is one header row
 * followed by [getChildCount] child rows. Subclasses create and bind the rows; this class keeps
 * the row count and maps an adapter position to its group and child.
 */
abstract class GroupedListAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The groups, in display order. After changing it, call [computeItemCount] before notifying.
     */
    @JvmField
    val dataList: ArrayList<T> = arrayListOf()

    /**
     * Number of group rows (headers plus children) as last computed by [computeItemCount].
     */
    protected var groupedItemCount = 0
        private set

    /**
     * Helpers that refresh the rows of this adapter.
     */
    val notifier = Notifier()

    abstract fun getChildCount(data: T): Int

    /**
     * Recounts the group rows: groups of 2 and 0 children give (1 + 2) + (1 + 0) = 4.
     */
    open fun computeItemCount(): Int {
        var count = 0
        for (item in dataList) {
            count += 1 + getChildCount(item)
        }
        groupedItemCount = count
        return count
    }

    override fun getItemCount(): Int = groupedItemCount

    /**
     * Row type of a group row: groups of 2 and 0 children give 0 header, 1 FIRST_CHILD,
     * 2 LAST_CHILD, 3 header. A single child reports FIRST_CHILD.
     */
    fun getItemType(position: Int): ItemType {
        var rowCount = 0
        for (item in dataList) {
            if (position == rowCount) {
                return ItemType.HEADER
            }
            rowCount++
            val childCount = getChildCount(item)
            if (position == rowCount && childCount != 0) {
                return ItemType.FIRST_CHILD
            }
            rowCount += childCount
            if (position == rowCount - 1) {
                return ItemType.LAST_CHILD
            }
            if (position < rowCount) {
                return ItemType.CENTER_CHILD
            }
        }
        throw IllegalStateException("Could not find ItemType for ViewHolder position : $position")
    }

    /**
     * Group and child of a group row; childIndex is -1 for a header. A position past the groups
     * gives groupIndex equal to dataList.size.
     */
    fun getGroupInfo(position: Int): GroupPosition {
        var rowCount = 0
        val groupPosition = GroupPosition()
        for (item in dataList) {
            if (position == rowCount) {
                groupPosition.childIndex = -1
                return groupPosition
            }
            rowCount++
            val childCount = getChildCount(item)
            if (position - rowCount < childCount) {
                groupPosition.childIndex = position - rowCount
                return groupPosition
            }
            rowCount += childCount
            groupPosition.groupIndex++
        }
        groupPosition.childIndex = -1
        return groupPosition
    }

    /**
     * Adapter position of the header of the group at groupIndex.
     */
    fun getHeaderPosition(groupIndex: Int): Int {
        var position = 0
        for (i in 0 until groupIndex.coerceAtMost(dataList.size)) {
            position += 1 + getChildCount(dataList[i])
        }
        return position
    }

    /**
     * Rebinds the header row of the group at groupIndex.
     */
    fun updateHeader(groupIndex: Int) {
        if (groupIndex in 0 until dataList.size) {
            notifyItemChanged(getHeaderPosition(groupIndex))
        }
    }

    enum class ItemType {
        HEADER, FIRST_CHILD, CENTER_CHILD, LAST_CHILD
    }

    class GroupPosition {
        var groupIndex: Int = 0

        /**
         * -1 means the position is a header.
         */
        var childIndex: Int = -1
    }

    inner class Notifier {
        fun notifyRangeChanged(start: Int, count: Int) {
            notifyItemRangeChanged(start, count)
        }

        fun notifyAllChanged() {
            notifyDataSetChanged()
        }
    }
}
