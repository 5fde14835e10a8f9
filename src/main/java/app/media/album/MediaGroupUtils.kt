/*
 * Collapses media items that share an id into one representative item each and orders the result
 * by date taken. The latest item of each group is kept, and its count is overwritten with the
 * group total. That representative is the same object as in the input list, so the caller's items
 * are changed in place.
 */
package app.media.album

import app.player.CoroutineUtils
import java.util.Collections

/**
 * 分组工具类
 */
object MediaGroupUtils {

    /**
     * 从重复项item中 选取最新的一个
     */
    fun groupByIdLatest(
        list: List<MediaContentUris.Item>,
        fitLivePhoto: Boolean
    ): ArrayList<MediaContentUris.Item> {
        val groupItems = ArrayList<MediaContentUris.Item>()
        // Collecting ids first gives one pass per distinct id; HashSet iteration order is
        // arbitrary, and the sort afterwards sets the output order regardless.
        val idSet = HashSet<Int>()
        for (item in list) {
            idSet.add(item.id)
        }
        for (id in idSet) {
            val groupItem: MutableList<MediaContentUris.Item> =
                ArrayList()
            var count = 0
            for (item in list) {
                if (item.id == id) {
                    groupItem.add(item)
                }
            }
            for (item in groupItem) {
                // With fitLivePhoto each item adds its own count, otherwise it adds 1; e.g. counts
                // 2 and 3 give 5, or 2 without fitLivePhoto.
                count += if (fitLivePhoto) item.count else 1
            }
            // On equal dateTaken the first such item in list order wins; e.g. dates 100 and 200
            // keep the item dated 200.
            val itemLatest = groupItem.maxByOrNull { it.dateTaken }
            if (itemLatest != null) {
                itemLatest.count = count
                // 将帧数替换成组内总帧数
                groupItems.add(itemLatest)
            }
        }

        // 降序排序
        if (groupItems.size > 1) {
            // Ordering comes from CoroutineUtils.compareLongs on dateTaken; the reverse below
            // flips it and does nothing for zero or one item.
            Collections.sort(
                groupItems,
                Comparator { item1: MediaContentUris.Item, item2: MediaContentUris.Item ->
                CoroutineUtils.compareLongs(item1.dateTaken, item2.dateTaken) }
            )
        }
        Collections.reverse(groupItems)
        return groupItems
    }
}
