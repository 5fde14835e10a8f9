package download.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.download.state2.TableSchema;
import download.service.DownloadManager;

/**
 * Opens the download engine's database (DATABASE_NAME in the app's databases folder) with the
 * three tables SqliteDownloadStore writes: "downloader" (one row per task), "downloadChunk" (the
 * chunks of a task) and "segments" (a task's segment map as JSON), their columns in
 * TableSchema's order. An upgrade drops and recreates them: the tables only cache download
 * progress, which a new run rebuilds.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "downloader.db";
    public static final int DATABASE_VERSION = 1;

    /** Created once by SqliteDownloadStore.ensureDatabase, under the class lock. */
    public static volatile DatabaseHelper instance;

    public DatabaseHelper() {
        this(DownloadManager.getContext());
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable("downloader", TableSchema.infoColumns, TableSchema.infoKeys));
        db.execSQL(createTable("downloadChunk", TableSchema.chunkColumns, TableSchema.chunkKeys));
        db.execSQL(createTable("segments", TableSchema.segmentColumns, TableSchema.segmentKeys));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS downloader");
        db.execSQL("DROP TABLE IF EXISTS downloadChunk");
        db.execSQL("DROP TABLE IF EXISTS segments");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /** CREATE TABLE with each column typed by columnType and the key columns as primary key. */
    public static String createTable(String table, String[] columns, String[] keys) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i]).append(' ').append(columnType(columns[i]));
        }
        if (keys != null && keys.length > 0) {
            sql.append(", PRIMARY KEY (");
            for (int i = 0; i < keys.length; i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(keys[i]);
            }
            sql.append(')');
        }
        return sql.append(')').toString();
    }

    /** TEXT for the columns that hold strings (urls, paths, names, JSON), INTEGER for the rest. */
    public static String columnType(String column) {
        switch (column) {
            case "url":
            case "savePath":
            case "tempPath":
            case "name":
            case "eTag":
            case "extra":
            case "mimeType":
            case "title":
            case "packageName":
            case "md5":
            case "retryDelayTimeArray":
            case "backUpUrlsStr":
            case "auxiliaryJsonobjectString":
            case "iconUrl":
            case "taskId":
            case "info":
                return "TEXT";
            default:
                return "INTEGER";
        }
    }
}
