/*
 * Writes one contact_meta row per call. insertOrUpdate tries to insert the item id, type, subtype
 * and content. When insertRow returns a negative id, it updates only the content of the row that
 * matches all three keys.
 */
package im.meta.dao

import android.content.ContentValues
import im.search.db.ContactMetaColumn
import im.search.db.ImSearchDatabase
import search.model.ContactMeta

/**
 * 联系人元数据
 */
object ContactMetaDao {

    /**
     * 插入一条数据，插入失败时更新已有数据的内容
     *
     * @return 插入成功返回rowId，插入失败返回更新结果，数据库不可用时返回-1
     */
    fun insertOrUpdate(data: ContactMeta): Long {
        val values = ContentValues()
        values.put(ContactMetaColumn.ITEM_ID.key, data.itemId)
        // The enums are stored by ordinal, so reordering ContactType or ContactMetaSubType changes
        // both the stored values and the values matched in the update.
        values.put(ContactMetaColumn.TYPE.key, data.type.ordinal)
        values.put(ContactMetaColumn.SUB_TYPE.key, data.subType.ordinal)
        values.put(ContactMetaColumn.CONTENT.key, data.content)
        var rowId = ImSearchDatabase.getInstance()?.insertRow("contact_meta", null, values) ?: -1L
        if (rowId < 0) {
            val values = ContentValues()
            values.put(ContactMetaColumn.CONTENT.key, data.content)
            // The update yields the number of changed rows as a Long, so 0 means no row matched.
            // When the database instance is null, both the insert and the update yield -1.
            rowId = ImSearchDatabase.getInstance()?.updateRows("contact_meta",
                    values, "item_id=? and type =? and sub_type =? ",
                    arrayOf(data.itemId, data.type.ordinal.toString(), data.subType.ordinal.toString()))?.toLong() ?: -1L
        }
        return rowId
    }

}
