package app.im.avatar

import androidx.recyclerview.widget.DiffUtil
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.model.LynxCellRef
import org.json.JSONObject

/**
 * DiffUtil callback between the list an adapter shows ([lastList]) and the one it is about to
 * show ([nextList]); a null list counts as empty.
 *
 * BaseInfo items answer through their own areItemsTheSame / areContentsTheSame. Lynx feed cells
 * are the same item when their "activity_meta.id_str" matches (or, without one, their whole
 * lynxData), and the same content when their lynxData is equal. Anything else compares with
 * equals().
 */
class FeedDiffCallback(
    private val lastList: List<Any?>?,
    private val nextList: List<Any?>?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = lastList?.size ?: 0

    override fun getNewListSize(): Int = nextList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = lastList!![oldItemPosition]
        val newItem = nextList!![newItemPosition]
        if (oldItem === newItem) return true
        if (oldItem is BaseInfo) return oldItem.areItemsTheSame(newItem)
        if (oldItem is LynxCellRef && newItem is LynxCellRef) {
            val oldId = cellId(oldItem)
            return if (oldId.isNullOrEmpty()) oldItem.lynxData == newItem.lynxData else oldId == cellId(newItem)
        }
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = lastList!![oldItemPosition]
        val newItem = nextList!![newItemPosition]
        if (oldItem === newItem) return true
        if (oldItem is BaseInfo) return oldItem.areContentsTheSame(newItem)
        if (oldItem is LynxCellRef && newItem is LynxCellRef) return oldItem.lynxData == newItem.lynxData
        return oldItem == newItem
    }

    /** The party id of a feed cell ("activity_meta.id_str"), or null when its data has none. */
    private fun cellId(cell: LynxCellRef): String? {
        if (cell.lynxData.isEmpty()) return null
        return try {
            JSONObject(cell.lynxData).optJSONObject("activity_meta")?.optString("id_str")
        } catch (e: Exception) {
            null
        }
    }
}
