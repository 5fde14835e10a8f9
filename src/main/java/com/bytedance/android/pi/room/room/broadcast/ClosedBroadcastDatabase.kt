/*
 * Room database base class exposing its closed-broadcast DAO through one abstract accessor.
 */
package com.bytedance.android.pi.room.room.broadcast

import androidx.room.RoomDatabase
import app.room.broadcast.ClosedBroadcastDao

abstract class ClosedBroadcastDatabase : RoomDatabase() {
    abstract fun getBroadcastDao(): ClosedBroadcastDao
}
