// Stand-in for WCDB on the test host: WCDB (com.tencent.wcdb) loads its native library, built only
// for Android devices, on first use, so the IM store and the search db can't open on the JVM. This
// class of the same name comes first on the test class path and hands each member the app calls on
// to Android's own android.database.sqlite, which Robolectric runs. With the search db's full-text
// extension added (FtsExtension), its tokenizer and functions become SQLite's own (the SQLite here
// has FTS4 but no FTS5): an FTS5 table with the "simple" tokenizer is an FTS4 table with unicode61,
// FTS5's 'delete' command a delete by docid, simple_query(k) the prefix query "k*" and
// simple_highlight_pos the "start,end;" byte ranges read from FTS4's offsets().
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;

public final class SQLiteDatabase {
    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;

    public interface CursorFactory {
    }

    public interface CustomFunction {
        void callback(String[] args);
    }

    /** The database whose connection an extension is being added to (between acquire and release). */
    public static SQLiteDatabase connected;

    final android.database.sqlite.SQLiteDatabase db;
    /** Set by the full-text extension. */
    public boolean fullText;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    private String sql(String sql) {
        if (!fullText) return sql;
        return sql.replaceAll("USING FTS5 \\((\\w+), content='\\w+', content_rowid=\\w+, tokenize='simple[^']*'\\)",
                        "USING FTS4 ($1, tokenize=unicode61)")
                .replaceAll("INSERT INTO (\\w+)\\(\\1, rowid, \\w+\\) VALUES\\s*\\('delete',\\s*([\\w.]+),\\s*[\\w.]+\\)",
                        "DELETE FROM $1 WHERE docid = $2")
                .replace("simple_query(?)", "(replace(?, '\"', ' ') || '*')")
                .replaceAll("simple_highlight_pos\\((\\w+), *0\\)", "(char(1) || offsets($1))");
    }

    public void execSQL(String sql) {
        db.execSQL(sql(sql));
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql(sql), bindArgs == null ? new Object[0] : bindArgs);
    }

    public Cursor rawQuery(String sql, Object[] selectionArgs) {
        String[] args = null;
        if (selectionArgs != null) {
            args = new String[selectionArgs.length];
            for (int i = 0; i < args.length; i++) args[i] = String.valueOf(selectionArgs[i]);
        }
        return new Rows(db.rawQuery(sql(sql), args));
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql(sql)));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    /** There is no native handle here: the handle names this database to the extension being added. */
    public long acquireNativeConnectionHandle(String operation, boolean readOnly, boolean interactive) {
        connected = this;
        return 1L;
    }

    public void releaseNativeConnection(long handle, Exception ex) {
        connected = null;
    }

    /** A query's rows as WCDB's cursor; an offsets() column reads as the matched ranges "start,end;". */
    private final class Rows extends CursorWrapper implements Cursor {
        Rows(android.database.Cursor cursor) {
            super(cursor);
        }

        @Override
        public String getString(int columnIndex) {
            String value = super.getString(columnIndex);
            if (!fullText || value == null || !value.startsWith("\u0001")) return value;
            // offsets(): column, term, byte offset and size of each match
            String[] numbers = value.substring(1).split(" ");
            StringBuilder positions = new StringBuilder();
            for (int i = 0; i + 3 < numbers.length; i += 4) {
                int start = Integer.parseInt(numbers[i + 2]);
                positions.append(start).append(',').append(start + Integer.parseInt(numbers[i + 3])).append(';');
            }
            return positions.toString();
        }
    }
}
