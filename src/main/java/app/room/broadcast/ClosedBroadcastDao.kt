/*
 * Room DAO for closed broadcasts: insert skips conflicting rows, and getAll returns every row.
 */
package app.room.broadcast

@androidx.room.Dao
interface ClosedBroadcastDao {
    @androidx.room.Insert(onConflict = androidx.room.OnConflictStrategy.IGNORE)
    fun insert(item: ClosedBroadcastItem)

    @androidx.room.Query("SELECT * FROM ClosedBroadcastItem")
    fun getAll(): List<ClosedBroadcastItem>
}
