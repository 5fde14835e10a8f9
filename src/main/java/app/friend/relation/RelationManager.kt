/*
 * Keeps user profiles per uid in a cache backed by a local database and a remote profile service,
 * and runs block lookups and block or unblock calls against the relation service. Profile reads go
 * through userInfoCache, which falls back from memory to database rows saved for the current host
 * uid and then to queryUserInfo. Successful block results are sent as BlockOp messages into
 * blockOps, whose channel is handed to commitChangedBlockTypes once, in init. The host uid comes
 * from hostUidProvider and is stored after the first non-zero answer.
 */
package app.friend.relation

import android.annotation.SuppressLint
import app.cache.disk.CacheConfig
import app.cache.disk.DiskCache
import app.cache.disk.FetchResult
import app.cache.disk.getFlow
import app.cache.disk.RefreshJob
import friendrelation.api.RelationService
import app.friend.cache.UserInfoDatabaseHolder
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

object RelationManager {


    /**
     * Until this is set, or while it returns null, getHostUid yields 0.
     */
    var hostUidProvider: (() -> Long?)? =  null

    @Volatile
    internal var cachedHostUid: Long = 0L

    fun getHostUid(): Long {
        // Zero means unresolved, so the provider is asked again on every call until it returns a
        // non-zero uid; after that, later changes to the provider are not seen.
        if (cachedHostUid != 0L) return cachedHostUid
        cachedHostUid = hostUidProvider?.invoke() ?: 0L
        return cachedHostUid
    }

    internal val hostInfoState = MutableStateFlow<BlockRelation?>(null)
    val hostInfoFlow: StateFlow<BlockRelation?> = hostInfoState

    private object DefaultUserInfoSupplier : () -> UserInfo {
        override fun invoke(): UserInfo = UserInfo.DEFAULT
    }

    /**
     * Entries time out after 1000 * 60 * 5 = 300000 ms, five minutes.
     */
    internal val userInfoCache = DiskCache(
        CacheConfig<Long, UserInfo>(
            cacheTimeoutMillis = 1000 * 60 * 5, 
            maxMemoryCacheSize = 5 * 1024,
            diskCacheFetcher = {
                val currentHostUid = getHostUid()
                val userInfo = UserInfoDatabaseHolder.database.userInfoDao().getUserInfo(this)

                // entries stored for another logged-in user are not reused
                if (userInfo != null && userInfo.hostUid == currentHostUid) {
                    FetchResult(this, userInfo, userInfo.fetchTime)
                } else {
                    // A missing row, or a row saved under another host uid, becomes an invalid
                    // default with time 0.
                    FetchResult(this, UserInfo.DEFAULT, 0, isValid = false)
                }
            },
            diskCacheSaver = {
                UserInfoDatabaseHolder.database.userInfoDao().saveUserInfo(this.value)
            },
            networkCacheFetcher = {
                val uid = this
                val userInfo = queryUserInfo(uid)

                if (userInfo.isValid) FetchResult(uid, userInfo, System.currentTimeMillis())
                else {
                    FetchResult(uid, UserInfo.DEFAULT, 0, isValid = false)
                }
            },
            defaultValueCreator = DefaultUserInfoSupplier
        )
    )

    fun getUserInfoFlow(
        uid: Long,
        immediately: Boolean = true,
        background: Boolean = false,
        forceRefresh: Boolean = false
    ): Flow<UserInfo> {
        PiLog.i("Relation@Pi", "Relation@Pi.getUserInfoFlow: uid = $uid")

        // getFlow takes forceRefresh before background, the reverse of this method's parameter
        // order. Invalid cache results reach collectors as UserInfo.DEFAULT.
        return userInfoCache.getFlow(uid, immediately, forceRefresh, background)
            .map { if (it.isValid) it.value else UserInfo.DEFAULT }
    }

    suspend fun getUserInfo(
        uid: Long,
        immediately: Boolean = true,
        background: Boolean = false,
        forceRefresh: Boolean = false
    ): UserInfo {
        // flag bits: 1 = immediately, 2 = background, 4 = force refresh
        var flag = 0
        if (immediately) flag = flag or 1
        if (background) flag = flag or 2
        if (forceRefresh) flag = flag or 4
        // For example, immediately and forceRefresh with no background give 1 or 4 = 5.
        val msg = userInfoCache.get(uid, flag, null)
        return if (msg.isValid) msg.value else UserInfo.DEFAULT
    }

    fun refreshUserInfo(uid: Long) {
        PiLog.i("Relation@Pi", "refreshUserInfo: uid = $uid")
        // Runs in the cache's own coroutine scope, so this returns before the refresh ends.
        userInfoCache.config.coroutineScope.launch { RefreshJob(uid, userInfoCache)() }
    }

    @SuppressLint("SupportAnnotationUsage")
    suspend fun getBlockType(uid: Long): Int {
        val cachedInfo = findHostInfo(uid)
        // The host BlockRelation answers only for its own uid; any other uid goes to the service.
        if (cachedInfo != null && cachedInfo.uid == uid) {
            return cachedInfo.blockType
        }
        val msg = try {
            RelationService.getBlockType(uid)
        } catch (e: Exception) {
            // A failed call is reported as -1, the same value the service can return, and is not
            // sent to blockOps.
            PiLog.e("Relation@Pi", "RelationManager.getBlockType: failed", e)
            -1
        }
        if (msg != -1) {
            // send suspends while the 16-slot buffer is full, so this call can wait on the
            // channel's consumer.
            blockOps.send(BlockOp(uid, 0, msg))
        }
        return msg
    }

    fun findHostInfo(uid: Long): BlockRelation? {
        val value = hostInfoFlow.value ?: return null
        if (value.uid != uid) return null
        return value
    }

    suspend fun blockUser(uid: Long): Boolean {
        val succeeded = try {
            // The endpoint path alone decides whether this call blocks or cancels a block.
            RelationService.blockOp(uid, "/pi/api/user_relation/block/")
        } catch (e: Exception) {
            PiLog.e("Relation@Pi", "RelationManager.blockUser: failed", e)
            false
        }
        if (succeeded) {
            blockOps.send(BlockOp(uid, 1))
        }
        return succeeded
    }

    suspend fun unblockUser(uid: Long): Boolean {
        val succeeded = try {
            RelationService.blockOp(uid, "/pi/api/user_relation/cancel_block/")
        } catch (e: Exception) {
            PiLog.e("Relation@Pi", "RelationManager.unblockUser: failed", e)
            false
        }
        if (succeeded) {
            blockOps.send(BlockOp(uid, 2))
        }
        return succeeded
    }

    suspend fun queryUserInfo(uid: Long): UserInfo {
        // the host's own profile is requested with uid 0
        val queryUid = if (uid == getHostUid()) 0L else uid
        return RelationService.getHomePageInfo(queryUid, true)?.let {
            if (it.baseResp.code == 0) {
                val userInfo = it.userInfo
                userInfo.numFriends = it.friendCount
                userInfo.numGroups = it.groupCount
                userInfo.fetchTime = System.currentTimeMillis()
                userInfo.hostUid = getHostUid()
                userInfo
            } else if (it.baseResp.code == 10104) {
                UserInfo(uid).apply {
                    userStatus = 2
                    hostUid = getHostUid()
                }
            } else {
                // Other codes, and a null response, give an invalid UserInfo keyed by queryUid, so
                // a failed host request carries uid 0.
                UserInfo(queryUid).apply { isValid = false }
            }
        } ?: UserInfo(queryUid).apply { isValid = false }
    }

    lateinit var blockOps: SendChannel<in BlockOp>

    init {
        // Holds up to 16 unconsumed messages before senders suspend.
        val channel = Channel<BlockOp>(16)
        blockOps = channel
        GlobalScope.launch { commitChangedBlockTypes(channel) }
    }
}
