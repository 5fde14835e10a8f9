package sdk.tracker.applog.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.analytics2.Logger2;
import app.event.BaseEvent;
import sdk.tracker.applog.engine.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The tracker's event store: a SQLite table of packed records that the upload task reads in
 * batches and deletes once they are sent.
 */
public class EventSender extends SQLiteOpenHelper {
    private static final String TABLE = "events";

    public final EventDispatcher dispatcher;

    public EventSender(EventDispatcher dispatcher, String databaseName) {
        super(dispatcher.application, databaseName, null, 1);
        this.dispatcher = dispatcher;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, local_time INTEGER, pack TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Stores the records in one transaction; records that cannot be packed are skipped.
     */
    public synchronized void dispatch(List<BaseEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (Throwable e) {
            Logger2.debug("U SHALL NOT PASS!", e);
            return;
        }
        db.beginTransaction();
        try {
            for (BaseEvent event : events) {
                JSONObject pack = new JSONObject();
                try {
                    pack.put("k_cls", event.getType());
                    event.writePack(pack);
                } catch (Exception e) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("type", event.getType());
                values.put("local_time", event.time);
                values.put("pack", pack.toString());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A stored record with its row id.
     */
    public static final class Stored {
        public final long id;
        public final BaseEvent event;

        Stored(long id, BaseEvent event) {
            this.id = id;
            this.event = event;
        }
    }

    /**
     * Up to limit stored records, oldest first; rows that no longer parse come back with a null
     * event so that they can be deleted too.
     */
    public synchronized List<Stored> query(int limit) {
        ArrayList<Stored> result = new ArrayList<Stored>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "pack"}, null, null,
                    null, null, "_id ASC", String.valueOf(limit));
            while (cursor.moveToNext()) {
                result.add(new Stored(cursor.getLong(0), BaseEvent.parse(cursor.getString(1))));
            }
        } catch (Throwable e) {
            Logger2.debug("U SHALL NOT PASS!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public synchronized void delete(List<Stored> rows) {
        if (rows == null || rows.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Stored row : rows) {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(row.id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
