/*
 * Keeps the signed-in user's profile info for the app. A state flow holds the current value, and
 * reads fall back from memory to a stored JSON copy and then to a server query. Each change is
 * sent as a whole UserInfo to a channel that the UserInfoSaver started in init receives from.
 * Profile edits go through ProfileService.setUserInfo; on result code 0 they patch a copy of the
 * cached info and send it. A login-state listener clears the relation user cache, then sends
 * UserInfo.DEFAULT on logout or starts a fresh server load on login.
 */
package app.profile.impl

import android.net.Uri
import android.os.SystemClock
import app.account.login.LoginService
import app.cache.CacheDirs
import app.cache.CommonSpStore
import app.core.locator.PluginManager
import app.download.progress.GsonConverter
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import app.profile.avatar.ProfileService
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.log.PiDebug
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BasicResponse
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.json.JSONObject

internal object UserInfoManager {
    private const val TAG = "Profile@Pi"
    private val scope = GlobalScope
    /**
     * Starts as UserInfo.DEFAULT; getCachedUserInfo treats any value whose isValid is false as not
     * yet loaded.
     */
    internal val userInfoState = MutableStateFlow(UserInfo.DEFAULT)
    /**
     * Created with no capacity, so each send suspends until the saver receives it; that is why
     * every sender is a suspend function or launches a coroutine.
     */
    internal val userInfoChannel = Channel<UserInfo>()
    /**
     * Set after the first read of the stored copy whatever its outcome, so a missing, broken or
     * mismatched copy is not parsed again on later calls.
     */
    private var localCacheLoaded = false
    /**
     * Uptime in milliseconds of the last valid server load; zero means none since start or since
     * logout.
     */
    internal var lastRefreshUptime = 0L
    val userInfoFlow: StateFlow<UserInfo> = userInfoState

    init {
        scope.launch { UserInfoSaver(userInfoChannel).save() }
        val api = PluginManager.getApi(LoginService::class.java)
        api.setLoginStateListener(LoginStateObserver)
        // The signed-in user, whom the relation cache stamps its users with
        RelationManager.hostUidProvider = { api.userId.takeIf { it > 0 } }
    }

    /**
     * Only a valid result updates lastRefreshUptime, may be reported and is sent to the channel,
     * but the result is returned either way, so callers must check isValid themselves.
     */
    suspend fun doRefreshUserInfo(): UserInfo {
        val userInfo = RelationManager.queryUserInfo(0)
        if (userInfo.isValid) {
            lastRefreshUptime = SystemClock.uptimeMillis()
            // ReportState.reported limits this report to once per process, and it fires only when
            // the response carries a logId to trace.
            if (!ReportState.reported && userInfo.headIconBg.isEmpty() && userInfo.logId.isNotEmpty()) {
                PiDebug.report(
                    "profile.user_info_without_bg",
                    "uid = ${userInfo.uid}, logId = ${userInfo.logId}"
                )
                ReportState.reported = true
            }
            userInfoChannel.send(userInfo)
        }
        return userInfo
    }

    /**
     * Does not suspend. A stored copy for uid 7 while the account reads 8 is logged and dropped,
     * and the invalid current value is returned.
     */
    fun getCachedUserInfo(): UserInfo {
        val current = userInfoState.value
        if (current.isValid) {
            return current
        }
        if (!localCacheLoaded) {
            val cached = CommonSpStore.instance.getStringWithDefault(
                "profile.user_info",
                ""
            )
            val dispatch = if (cached.isNotEmpty()) {
                try {
                    val info = GsonConverter.fromJson(cached, UserInfo::class.java)
                    val uid = CommonUtils.readAccountLongValue()
                    if (info.uid == uid) {
                        info
                    } else {
                        PiLog.e(
                            TAG,
                            "readUserInfoFromLocal: failed, uid not match. expect ${info.uid} but got $uid"
                        )
                        null
                    }
                } catch (e: Exception) {
                    PiLog.e(TAG, "readUserInfoFromLocal: failed", e)
                    null
                }
            } else {
                null
            }
            localCacheLoaded = true
            if (dispatch != null) {
                // Writes the state directly, since send cannot be called from this non-suspending
                // function.
                userInfoState.update { dispatch }
            }
            return dispatch ?: current
        } else {
            return current
        }
    }

    /**
     * With ignoreCache the server is asked first, then memory or the stored copy, then the server
     * again, so a failing server is queried twice. Returns null only when every source gave an
     * invalid value.
     */
    suspend fun getUserInfo(ignoreCache: Boolean): UserInfo? {
        if (ignoreCache) {
            val info = doRefreshUserInfo()
            if (info.isValid) {
                return info
            }
        }
        var info = getCachedUserInfo()
        if (info.isValid) {
            return info
        }
        info = doRefreshUserInfo()
        return if (info.isValid) info else null
    }

    /**
     * Shows the picked local file as the avatar straight away through a file URI; nothing is sent
     * when no valid cached info exists.
     */
    suspend fun preSetAvatarImg(file: File) {
        val cache = getCachedUserInfo()
        if (!cache.isValid) {
            return
        }
        val newCache = cache.copy()
        newCache.avatarImage = Uri.fromFile(file).toString()
        userInfoChannel.send(newCache)
    }

    /**
     * After the server accepts the new full-body URI, reloads the user. Unless the reloaded
     * userStatus is 2, it deletes avatarFileDir and sends a cached copy carrying the server's
     * avatarImage.
     */
    suspend fun setAvatarImg(avatarFileDir: File, avatarUri: String): BasicResponse? {
        val response = ProfileService.setUserInfo(
            "setAvatarImg",
            JSONObject().apply { put("full_body_uri", avatarUri) })
        if (response != null && response.baseResp.code == 0) {
            val newInfo = doRefreshUserInfo()
            if (newInfo.isValid && newInfo.userStatus != 2) {
                avatarFileDir.delete()
                val cache = getCachedUserInfo()
                if (cache.isValid) {
                    val newCache = cache.copy()
                    newCache.avatarImage = newInfo.avatarImage
                    userInfoChannel.send(newCache)
                }
            }
        }
        return response
    }

    fun refreshUserInfo() {
        // Fire-and-forget: the loaded value is not returned, and callers learn of it only through
        // the state.
        scope.launch { doRefreshUserInfo() }
    }

    suspend fun setGender(gender: Int): BasicResponse? {
        val genderString = gender.toString()
        val response = ProfileService.setUserInfo(
            "gender",
            JSONObject().apply { put("gender", genderString) })
        if (response != null && response.baseResp.code == 0) {
            val cache = getCachedUserInfo()
            if (cache.isValid) {
                val newCache = cache.copy()
                newCache.gender = gender
                userInfoChannel.send(newCache)
            }
        }
        return response
    }

    /**
     * Set as LoginService's listener in init and called with the new login state; both branches
     * reset cachedHostUid to 0.
     */
    private object LoginStateObserver : (Boolean) -> Unit {
        override fun invoke(newLoginState: Boolean) {
            // Users in memory carry their relation to the user who fetched them (friendship)
            RelationManager.userInfoCache.cache.evictAll()
            if (!newLoginState) {
                PiLog.i(TAG, "UserInfoManager.<init>: user logged out")
                scope.launch {
                    userInfoChannel.send(UserInfo.DEFAULT)
                }
                lastRefreshUptime = 0
                RelationManager.cachedHostUid = 0
            } else {
                RelationManager.cachedHostUid = 0
                scope.launch { InitUserInfoAction() }
            }
        }
    }

    /**
     * The sent copy points auditingHeadIcon at profile/head_icon.png under the app directory; bg
     * is applied only when no background is known yet.
     */
    suspend fun setHeadIcon(icon: String, bg: String?): BasicResponse? {
        val json = JSONObject().apply {
            put("avatar_uri", icon)
            if (bg != null) {
                put("app_background_uri", bg)
            }
        }
        val response = ProfileService.setUserInfo("headIcon", json)
        if (response != null && response.baseResp.code == 0) {
            val cache = getCachedUserInfo()
            if (cache.isValid) {
                val newCache = cache.copy()
                val profileDir = File(CacheDirs.appDir, "profile")
                profileDir.mkdir()
                newCache.auditingHeadIcon = Uri.fromFile(File(profileDir, "head_icon.png")).toString()
                if (bg != null && newCache.headIconBg.isEmpty()) {
                    newCache.headIconBg = bg
                }
                userInfoChannel.send(newCache)
            }
            refreshUserInfo()
            // Reads the uid from the cache again, so the relation entry that is refreshed belongs
            // to whatever user is cached at this point.
            RelationManager.refreshUserInfo(getCachedUserInfo().uid)
        }
        return response
    }
}

/**
 * Run after a login: loads the new user's info from the server, which also stores it through
 * UserInfoManager's channel.
 */
internal suspend fun InitUserInfoAction() {
    UserInfoManager.doRefreshUserInfo()
}
