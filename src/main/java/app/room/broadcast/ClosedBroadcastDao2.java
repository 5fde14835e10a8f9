/*
 * Stores and reads closed-broadcast records, each a room id with a broadcast time, in the
 * closed_broadcast table through Room. insert writes one row per call inside its own transaction.
 * getAll reads every row back into ClosedBroadcastItem objects. Both methods assert that no
 * suspending transaction is active on the calling thread before they touch the database.
 */
package app.room.broadcast;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ClosedBroadcastDao2 implements ClosedBroadcastDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<ClosedBroadcastItem> insertionAdapter;

    public ClosedBroadcastDao2(RoomDatabase database) {
        this.database = database;
        // The adapter binds the item's fields to the placeholders in column order: roomId goes to
        // index 1 for room_id, and broadcastTime goes to index 2 for broadcast_time.
        this.insertionAdapter = new EntityInsertionAdapter<ClosedBroadcastItem>(database) {

            @Override
            protected void bind(SupportSQLiteStatement statement, ClosedBroadcastItem item) {
                statement.bindLong(1, item.getRoomId());
                statement.bindLong(2, item.getBroadcastTime());
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that conflicts on a unique key is replaced by the
                // new one instead of making the insert fail.
                return "INSERT OR REPLACE INTO `closed_broadcast` (`room_id`,`broadcast_time`) VALUES (?,?)";
            }
        };
    }

    @Override
    public void insert(ClosedBroadcastItem item) {
        this.database.assertNotSuspendingTransaction();
        // endTransaction in the finally block rolls the insert back unless
        // setTransactionSuccessful was reached.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ClosedBroadcastItem> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from closed_broadcast", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are looked up by name, so a result lacking either column throws
            // IllegalArgumentException here.
            int roomIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "room_id");
            int broadcastTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "broadcast_time");
            // The list is sized to the row count; an empty table gives an empty list, not null.
            ArrayList<ClosedBroadcastItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new ClosedBroadcastItem(cursor.getLong(roomIdIndex), cursor.getLong(broadcastTimeIndex)));
            }
            return arrayList;
        } finally {
            // The cursor and the acquired query are released even when reading throws, and release
            // hands the query object back to Room.
            cursor.close();
            query.release();
        }
    }
}
