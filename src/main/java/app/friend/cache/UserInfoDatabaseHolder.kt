/*
 * Holds a single process-wide Room database built on first access from the app context; a schema
 * change with no migration drops and recreates the cache.
 */
package app.friend.cache

import androidx.room.Room
import app.hybrid.monitor.util.CommonUtils.getAppContext
import com.bytedance.android.pi.friendrelation.cache.UserInfoDatabase

internal object UserInfoDatabaseHolder {

    val database: UserInfoDatabase

    init {
        database = Room
            .databaseBuilder(getAppContext(), UserInfoDatabase::class.java, "user_info_cache")
            .fallbackToDestructiveMigration()
            .build()
    }
}
