// Stand-in for WCDB's SQLiteExtension (com.tencent.wcdb.extension, in WCDB releases after 1.0.8, the only one a
// registry serves): a native SQLite extension that a database loads into its connection.
package com.tencent.wcdb.extension;

public interface SQLiteExtension {
    /** Registers the extension with the connection db, through the SQLite api table api. */
    void initialize(long db, long api);
}
