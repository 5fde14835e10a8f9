/*
 * Keeps one SQLite (WCDB) database per account, holding contact and message rows plus an FTS5
 * full-text index over each table's content column. getInstance hands out a shared helper and
 * replaces it when the client's created time changes. Callers then work through getDatabase, whose
 * cached handle onCreate and onOpen also set. The wrapper methods catch and print exceptions and
 * return null or -1 instead, so callers must check results. Triggers created in onCreate keep each
 * FTS index in step with inserts, updates and deletes on its meta table.
 */
package im.search.db

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import com.bytedance.im.search.db.extension.FtsExtension
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase
import com.tencent.wcdb.database.SQLiteOpenHelper
import com.tencent.wcdb.database.addExtension
import im.search.provider.ProviderHolder
import im.session.base.ImContext
import java.util.ArrayList

/**
 * The file name joins accountId and accountKey, so 3 and "1700" give "3_1700_search_db";
 * accountKey is also kept as dbName.
 */
class ImSearchDatabase private constructor(context: Context, accountId: Int, accountKey: String) :
    SQLiteOpenHelper(context, "${accountId}_${accountKey}_search_db", null, 1),
    SQLiteDatabase.CustomFunction {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ImSearchDatabase? = null

        /**
         * Returns null while ProviderHolder has no provider, or when the created time is null and
         * so becomes the empty string.
         */
        fun getInstance(): ImSearchDatabase? {
            if (null == ProviderHolder.provider) {
                return null
            }
            val createTime = ImContext.getInstance().client.getCreatedTime()?.toString() ?: ""
            if (TextUtils.isEmpty(createTime)) {
                return null
            }
            // A new helper opens whenever the cached one's dbName differs from the current created
            // time, and the old helper is closed first so its connection is released.
            if (instance == null || createTime != instance?.dbName) {
                instance?.close()
                instance = ImSearchDatabase(
                    ImContext.getInstance().context,
                    ImContext.getInstance().client.getUnreadCount(),
                    ImContext.getInstance().client.getCreatedTime().toString()
                )
            }
            return instance
        }
    }

    /**
     * Holds accountKey, which getInstance compares with the current created time to decide whether
     * the shared helper still matches.
     */
    var dbName: String? = null

    init {
        dbName = accountKey
    }

    /**
     * Cached handle, filled lazily by getDatabase or directly by onCreate and onOpen.
     */
    private var database: SQLiteDatabase? = null

    /**
     * Closes a transaction the caller opened on getDatabase(): it is committed only when succeed
     * is true, otherwise endTransaction rolls it back.
     */
    fun finishTransaction(tag: String, succeed: Boolean) {
        try {
            if (succeed) {
                getDatabase()?.setTransactionSuccessful()
            }
            getDatabase()?.endTransaction()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empty SQL is skipped, and failures are printed but not rethrown, so the caller cannot tell
     * whether the statement ran.
     */
    fun execSql(sql: String, bindArgs: Array<Any>?) {
        if (!sql.isNullOrEmpty()) {
            try {
                getDatabase()?.execSQL(sql, bindArgs)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens the writable database on first use and reuses that handle afterwards.
     */
    fun getDatabase(): SQLiteDatabase? {
        if (database == null) {
            database = writableDatabase
        }
        return database
    }

    /**
     * Returns null for empty SQL or a failed query; the caller owns any returned cursor and must
     * close it.
     */
    fun rawQuery(sql: String, selectionArgs: Array<Any>?): Cursor? {
        if (!sql.isNullOrEmpty()) {
            var cursor: Cursor? = null
            try {
                cursor = getDatabase()?.rawQuery(sql, selectionArgs)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            return cursor
        }
        return null
    }

    /**
     * Returns the new row id, or -1 for an empty table name or a failure; CONFLICT_IGNORE means a
     * row that breaks a unique index is skipped rather than raising.
     */
    fun insertRow(table: String, nullColumnHack: String?, values: ContentValues?): Long {
        if (table.isNullOrEmpty()) {
            return -1
        }
        getDatabase()?.let {
            try {
                return it.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE)
            } catch (e: Exception) {
                e.printStackTrace()
                return -1
            }
        }
        return -1
    }

    /**
     * Returns the number of rows changed, or -1 for an empty table name, a missing database or a
     * failure.
     */
    fun updateRows(
        table: String,
        values: ContentValues?,
        whereClause: String?,
        whereArgs: Array<String>?,
    ): Int {
        if (table.isNullOrEmpty()) {
            return -1
        }
        getDatabase()?.let {
            try {
                return it.update(table, values, whereClause, whereArgs)
            } catch (e: Exception) {
                e.printStackTrace()
                return -1
            }
        }
        return -1
    }

    /**
     * Required by CustomFunction; it does nothing.
     */
    override fun callback(args: Array<String>) {
        // No custom function behaviour.
    }

    /**
     * Runs on every open before onCreate or onOpen, so the FTS extension is registered before the
     * FTS5 tables are created or used.
     */
    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)
        db.addExtension(FtsExtension.instance)
    }

    override fun onCreate(datebase: SQLiteDatabase) {
        database = datebase
        // Each enum entry appends "key type ,", for example "id INTEGER PRIMARY KEY AUTOINCREMENT
        // NOT NULL ,".
        var sql = "CREATE TABLE IF NOT EXISTS ${"contact_meta"} ("
        for (col in 0 until ContactMetaColumn.values().size) {
            val column = ContactMetaColumn.values()[col]
            sql = "$sql${column.key} ${column.type} ,"
        }
        // Drops the final comma and closes the list, giving "... content TEXT NOT NULL );".
        datebase.execSQL(sql.removeRange(sql.length - 1, sql.length).toString() + ");")
        // This is an external-content index: it stores only tokens and reads text back from
        // contact_meta by id, so it depends on the triggers below to stay in sync.
        datebase.execSQL(
            "CREATE VIRTUAL TABLE IF NOT EXISTS " +
                    "${"contact_index"} USING FTS5 (content, content='${"contact_meta"}', content_rowid=id, tokenize='simple 1');"
        )
        val indices = ArrayList<String>()
        indices.add("CREATE INDEX ${"contact_meta"}_${ContactMetaColumn.ITEM_ID.key}_idx ON ${"contact_meta"}(${ContactMetaColumn.ITEM_ID.key});")
        indices.add("CREATE INDEX ${"contact_meta"}_typ_idx ON ${"contact_meta"}(${ContactMetaColumn.TYPE.key});")
        // Allows at most one row per item_id, type and sub_type, which is what makes insertRow
        // skip duplicates.
        indices.add("CREATE UNIQUE INDEX ${"contact_meta"}_unique_idx ON ${"contact_meta"}(${ContactMetaColumn.ITEM_ID.key},${ContactMetaColumn.TYPE.key},${ContactMetaColumn.SUB_TYPE.key});")
        for (index in indices) {
            datebase.execSQL(index)
        }
        val triggers = ArrayList<String>()
        // Indexes each new row's content under its id as the FTS rowid.
        triggers.add(
            "CREATE TRIGGER ${"contact_meta"}_ai AFTER INSERT ON ${"contact_meta"} BEGIN " +
                    "INSERT INTO ${"contact_index"}(rowid, content) VALUES (new.${ContactMetaColumn.ID.key}, new.${ContactMetaColumn.CONTENT.key}); END;"
        )
        // The special 'delete' insert removes the old tokens, and it must pass the same content
        // that was indexed.
        triggers.add(
            "CREATE TRIGGER ${"contact_meta"}_ad AFTER DELETE ON ${"contact_meta"} BEGIN " +
                    "INSERT INTO ${"contact_index"}(${"contact_index"}, rowid, content) VALUES('delete', old.${ContactMetaColumn.ID.key}," +
                    " old.${ContactMetaColumn.CONTENT.key}); END;"
        )
        // An update first removes the old content's tokens and then indexes the new content under
        // the same rowid.
        triggers.add(
            "CREATE TRIGGER ${"contact_meta"}_au AFTER UPDATE ON ${"contact_meta"} BEGIN\n" +
                    "  INSERT INTO ${"contact_index"}(${"contact_index"}, rowid, content) VALUES('delete', old.${ContactMetaColumn.ID.key}, old.${ContactMetaColumn.CONTENT.key});\n" +
                    "  INSERT INTO ${"contact_index"}(rowid, content) VALUES (new.${ContactMetaColumn.ID.key}, new.${ContactMetaColumn.CONTENT.key});\n" +
                    "END;"
        )
        for (trigger in triggers) {
            datebase.execSQL(trigger)
        }
        // The message table follows the same pattern, built from MessageMetaColumn.
        var msql = "CREATE TABLE IF NOT EXISTS ${"message_meta"} ("
        for (col in 0 until MessageMetaColumn.values().size) {
            val column = MessageMetaColumn.values()[col]
            msql = "$msql${column.key} ${column.type} ,"
        }
        datebase.execSQL(msql.removeRange(msql.length - 1, msql.length).toString() + ");")
        // Same external-content setup as contact_index, but with tokenizer argument 0 instead of
        // 1.
        datebase.execSQL(
            "CREATE VIRTUAL TABLE IF NOT EXISTS " +
                    "${"message_index"} USING FTS5 (content, content='${"message_meta"}', content_rowid=id, tokenize='simple 0');"
        )
        val indics = ArrayList<String>()
        indics.add("CREATE INDEX ${"message_meta"}_${MessageMetaColumn.CONVERSATION_ID.key}_idx ON ${"message_meta"}(${MessageMetaColumn.CONVERSATION_ID.key});")
        indics.add("CREATE INDEX ${"message_meta"}_${MessageMetaColumn.CREATE_TIME.key}_idx ON ${"message_meta"}(${MessageMetaColumn.CREATE_TIME.key});")
        // Allows only one row per message_id.
        indics.add("CREATE UNIQUE INDEX ${"message_meta"}_unique_idx ON ${"message_meta"}(${MessageMetaColumn.MESSAGE_ID.key});")
        for (index in indics) {
            datebase.execSQL(index)
        }
        val mtrigger = ArrayList<String>()
        mtrigger.add(
            "CREATE TRIGGER ${"message_meta"}_ai AFTER INSERT ON ${"message_meta"} BEGIN " +
                    " INSERT INTO ${"message_index"}(rowid, content) VALUES (new.${MessageMetaColumn.ID.key}, new.${MessageMetaColumn.CONTENT.key}); END;"
        )
        mtrigger.add(
            "CREATE TRIGGER ${"message_meta"}_ad AFTER DELETE ON ${"message_meta"} BEGIN\n" +
                    "  INSERT INTO ${"message_index"}(${"message_index"}, rowid, content) VALUES('delete', old.${MessageMetaColumn.ID.key}, " +
                    "old.${MessageMetaColumn.CONTENT.key});\n" +
                    " END;"
        )
        mtrigger.add(
            "CREATE TRIGGER ${"message_meta"}_au AFTER UPDATE ON ${"message_meta"} BEGIN\n" +
                    "  INSERT INTO ${"message_index"}(${"message_index"}, rowid, content) VALUES('delete'," +
                    " old.${MessageMetaColumn.ID.key}, old.${MessageMetaColumn.CONTENT.key});\n" +
                    "  INSERT INTO ${"message_index"}(rowid, content) VALUES (new.${MessageMetaColumn.ID.key}, new.${MessageMetaColumn.CONTENT.key});\n" +
                    "END;"
        )
        for (trigger in mtrigger) {
            datebase.execSQL(trigger)
        }
    }

    /**
     * Caches the opened handle so that getDatabase returns it without reopening.
     */
    override fun onOpen(datebase: SQLiteDatabase) {
        super.onOpen(datebase)
        database = datebase
    }

    /**
     * The helper is opened at version 1 and this is empty, so schema changes in onCreate reach
     * only newly created files.
     */
    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // No migration steps.
    }

}
