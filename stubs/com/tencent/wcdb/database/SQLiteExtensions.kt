// Stand-in for SQLiteDatabase.addExtension of WCDB releases after 1.0.8 (the only one a registry serves lacks it):
// loads a native extension into the database's connection.
@file:JvmName("SQLiteExtensions")

package com.tencent.wcdb.database

import com.tencent.wcdb.extension.SQLiteExtension

/**
 * Hands the extension the native handle of a connection of this database; WCDB 1.0.8 gives no
 * api table, so the extension gets 0 for it.
 */
fun SQLiteDatabase.addExtension(extension: SQLiteExtension) {
    val handle = acquireNativeConnectionHandle("addExtension", false, false)
    try {
        extension.initialize(handle, 0L)
    } finally {
        releaseNativeConnection(handle, null)
    }
}
