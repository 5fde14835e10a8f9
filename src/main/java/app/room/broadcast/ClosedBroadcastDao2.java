package app.room.broadcast;

import android.database.Cursor;

import g.v.l_2;
import g.v.n_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores closed broadcasts as room id and broadcast time pairs in the closed_broadcast table.
 */
public final class ClosedBroadcastDao2 implements ClosedBroadcastDao {
    public final l_2 database;
    public final g.v.h_2<ClosedBroadcastItem> insertionAdapter;

    public ClosedBroadcastDao2(l_2 database) {
        this.database = database;
        this.insertionAdapter = new g.v.h_2(database) {

            @Override
            public void OooO00o(g.x.a.f_2 statement, Object item) {
                ClosedBroadcastItem item2 = (ClosedBroadcastItem) item;
                // Bind indices follow the INSERT column order: 1 is room_id, 2 is broadcast_time.
                statement.bindLong(1, item2.roomId);
                statement.bindLong(2, item2.broadcastTime);
            }

            @Override
            public String OooO0OO() {
                // INSERT OR REPLACE overwrites a row that conflicts on a unique key instead of
                // failing.
                return "INSERT OR REPLACE INTO `closed_broadcast` (`room_id`,`broadcast_time`) VALUES (?,?)";
            }
        };
    }

    @Override
    public void insert(ClosedBroadcastItem item) {
        this.database.OooO0O0();
        l_2 db = this.database;
        db.OooO00o();
        db.OooO0oO();
        try {
            this.insertionAdapter.OooO0o0(item);
            // If the insert throws, the transaction is never marked successful, so its changes are
            // not committed.
            this.database.OooO0Oo.OooOoO0().setTransactionSuccessful();
        } finally {
            this.database.OooO0oo();
        }
    }

    @Override
    public List<ClosedBroadcastItem> getAll() {
        n_2 query = n_2.OooO0OO("select * from closed_broadcast", 0);
        this.database.OooO0O0();
        Cursor cursor = g.v.s.b.OooO0O0(this.database, query, false, null);
        try {
            int roomIdIndex = f.a.a.a.g.h_2.Oooo0O0(cursor, "room_id");
            int broadcastTimeIndex = f.a.a.a.g.h_2.Oooo0O0(cursor, "broadcast_time");
            // Sized from the row count. An empty table yields an empty list, never null.
            ArrayList<ClosedBroadcastItem> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new ClosedBroadcastItem(cursor.getLong(roomIdIndex), cursor.getLong(broadcastTimeIndex)));
            }
            return arrayList;
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
            query.OooO0oO();
        }
    }
}
