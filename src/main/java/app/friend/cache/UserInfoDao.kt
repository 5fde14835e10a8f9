/*
 * Room DAO that upserts a cached user record and looks one up by user id, returning null when no
 * row matches.
 */
package app.friend.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import com.bytedance.android.pi.friendrelation.model.UserInfo

@Dao
interface UserInfoDao {
    @Insert(onConflict = REPLACE)
    suspend fun saveUserInfo(userInfo: UserInfo)

    @Query("select * from user where user_id = :uid limit 1")
    suspend fun getUserInfo(uid: Long): UserInfo?
}
