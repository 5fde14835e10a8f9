/*
 * Columns of the contact_meta table as name and SQL type pairs, which onCreate joins in
 * declaration order.
 */
package im.search.db

enum class ContactMetaColumn(var key: String, var type: String) {
    ID("id", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"),//id
    ITEM_ID("item_id", "TEXT NOT NULL"),
    TYPE("type", "INTEGER NOT NULL"),//type
    SUB_TYPE("sub_type", "INTEGER NOT NULL"),
    CONTENT("content", "TEXT NOT NULL"),//content
}
