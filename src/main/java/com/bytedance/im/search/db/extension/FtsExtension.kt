/*
 * Registers native full-text search code as a SQLite extension: initialize passes the database and
 * API handles to nativeInitialize. The companion's init loads the library before the shared
 * instance is built.
 */
package com.bytedance.im.search.db.extension

import com.bytedance.android.sodecompress.StaticHelper
import com.tencent.wcdb.extension.SQLiteExtension

class FtsExtension : SQLiteExtension {
    override fun initialize(db: Long, api: Long) {
        nativeInitialize(db, api)
    }

    external fun nativeInitialize(db: Long, api: Long): Int

    companion object {

        init {
            // Load the native extension, falling back to the decompress helper when linking fails
            try {
                System.loadLibrary("im_sqlite_ext")
            } catch (e: UnsatisfiedLinkError) {
                StaticHelper.retryLoadLibrary("im_sqlite_ext", e)
            }
        }

        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField
        val instance: SQLiteExtension = FtsExtension()
    }
}
