/*
 * A Room database base class whose only declared accessor returns the UserInfoDao.
 */
package com.bytedance.android.pi.friendrelation.cache

import androidx.room.RoomDatabase
import app.friend.cache.UserInfoDao

abstract class UserInfoDatabase : RoomDatabase() {

    abstract fun userInfoDao(): UserInfoDao
}
