// Stand-in for the clean-up statistics store of the Gecko resource client (app.sdk.gecko here, not
// served by any registry): one row per removed package in "geckox_clean_statistic", read and
// emptied when the statistics are uploaded.
package app.sdk.gecko.clean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CleanupStats extends SQLiteOpenHelper {
    public static final String TABLE = "geckox_clean_statistic";
    private static volatile CleanupStats instance;

    private CleanupStats(Context context) {
        super(context, "geckox_clean_statistic.db", null, 1);
    }

    public static CleanupStats getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanupStats.class) {
                if (instance == null) {
                    instance = new CleanupStats(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "access_key TEXT, channel TEXT, pkg_id INTEGER, status INTEGER, size INTEGER, "
                + "err_code INTEGER, err_msg TEXT, clean_duration INTEGER, clean_type INTEGER, "
                + "clean_strategy INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Records one removal of version pkgId of channel: status (200 removed, 201 failed), the
     * freed size, the error when it failed, how long it took and how it was cleaned.
     */
    public void recordCleanup(String accessKey, String channel, long pkgId, int status, long size,
                              int errCode, String errMsg, long duration, int cleanType) {
        ContentValues values = new ContentValues();
        values.put("access_key", accessKey);
        values.put("channel", channel);
        values.put("pkg_id", pkgId);
        values.put("status", status);
        values.put("size", size);
        values.put("err_code", errCode);
        values.put("err_msg", errMsg);
        values.put("clean_duration", duration);
        values.put("clean_type", cleanType);
        values.put("clean_strategy", 0);
        try {
            getWritableDatabase().insert(TABLE, null, values);
        } catch (RuntimeException ignored) {
            // Statistics are best effort; a full or broken database loses the row.
        }
    }

    /**
     * The store when one was opened in this process, else null.
     */
    public static CleanupStats getExisting() {
        return instance;
    }

    /**
     * Reads every recorded row, one JSON object each (column name to value), and empties the table.
     */
    public List<JSONObject> takeAll() {
        List<JSONObject> rows = new ArrayList<>();
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try (Cursor cursor = db.query(TABLE, null, null, null, null, null, "id")) {
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                            row.put(cursor.getColumnName(i), cursor.getLong(i));
                        } else {
                            row.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                    }
                    rows.add(row);
                }
                db.delete(TABLE, null, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException | JSONException e) {
            // Statistics are best effort; rows that cannot be read stay for the next upload.
            rows.clear();
        }
        return rows;
    }
}
