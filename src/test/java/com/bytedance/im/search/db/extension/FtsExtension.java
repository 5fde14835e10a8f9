// Stand-in for WCDB on the test host: the search db's full-text extension (the app's FtsExtension)
// loads a native library built only for Android devices (im_sqlite_ext, its "simple" tokenizer and
// functions), which no JVM has. This one, first on the test class path, tells the WCDB stand-in's
// database that the extension is added, so it serves them with SQLite's own (see SQLiteDatabase).
package com.bytedance.im.search.db.extension;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.extension.SQLiteExtension;

public class FtsExtension implements SQLiteExtension {
    public static final SQLiteExtension instance = new FtsExtension();

    @Override
    public void initialize(long db, long api) {
        SQLiteDatabase.connected.fullText = true;
    }
}
