/*
 * Keeps closed broadcast times per room in the Room database "closed_room_broadcast", which drops
 * its data on schema migration. The data is also held in an in-memory map. The first
 * isBroadcastClosed call loads every row on IO, guarded by a volatile flag and a lock. Later calls
 * read only the map.
 */
package app.room.broadcast

import androidx.room.Room
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.room.room.broadcast.ClosedBroadcastDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ClosedBroadcastStore {
    val database = Room.databaseBuilder(
        CommonUtils.getAppContext(),
        ClosedBroadcastDatabase::class.java,
        "closed_room_broadcast"
    ).fallbackToDestructiveMigration().build()

    val closedRooms = mutableMapOf<Long, Long>()

    @Volatile
    var cacheLoaded: Boolean = false

    suspend fun isBroadcastClosed(roomId: Long, broadcastTime: Long): Boolean {
        if (!cacheLoaded) {
            // Load the closed broadcasts from the database only once
            withContext(Dispatchers.IO) {
                // The flag is checked again inside the lock, so concurrent first calls load the
                // rows only once.
                if (!cacheLoaded) {
                    synchronized(closedRooms) {
                        if (!cacheLoaded) {
                            database.getBroadcastDao().getAll().forEach {
                                closedRooms[it.roomId] = it.broadcastTime
                            }
                            cacheLoaded = true
                        }
                    }
                }
            }
        }
        synchronized(closedRooms) {
            // A room with no entry counts as time 0, so any broadcast with a positive time is
            // open.
            val closedTs = closedRooms[roomId] ?: 0L
            return broadcastTime <= closedTs
        }
    }
}
