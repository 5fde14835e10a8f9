// Stand-in for WCDB on the test host: WCDB's open helper loads WCDB's native library (built only for
// Android devices) when first used. This one, first on the test class path, opens the database with
// Android's own SQLiteOpenHelper (run by Robolectric) and calls the app's callbacks with the
// stand-in SQLiteDatabase.
package com.tencent.wcdb.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onConfigure(of(db));
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(of(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(of(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(of(db));
            }
        };
    }

    private synchronized SQLiteDatabase of(android.database.sqlite.SQLiteDatabase db) {
        if (database == null || database.db != db) database = new SQLiteDatabase(db);
        return database;
    }

    public SQLiteDatabase getWritableDatabase() {
        return of(helper.getWritableDatabase());
    }

    public void onConfigure(SQLiteDatabase db) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
