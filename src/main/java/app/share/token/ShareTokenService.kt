/*
 * Gets an encrypted share token from the backend, turns one back into a ShareToken, and caches
 * tokens per session timeout, device, uid and page. queryShareToken first deletes the entry under
 * the older key. It then returns the URL-encoded token saved under the "_v2" key in
 * ShareTokenStore. If no token is saved, it calls encryptShareToken in a coroutine, stores the
 * encoded result and returns it on the main thread. Both network calls turn a NetworkException
 * into null.
 */
package app.share.token

import android.content.Context
import androidx.core.content.edit
import app.account.login.LoginService
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.core.locator.PluginManager
import app.download.check.ApiClient
import app.hybrid.monitor.util.CommonUtils
import app.info.AppUtil
import app.download.body.JsonRequestBody
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.share.model.ShareTakenEncrypt
import com.bytedance.android.pi.share.model.ShareToken
import com.bytedance.keva.KevaBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URLEncoder

object ShareTokenService {

    /**
     * value is what the request's "page" field carries.
     */
    enum class ShareTokenPage(val value: Int) {
        Profile(0),
        Party(1),
        Room(2),
        Calendar(3),
        KNOWN(-1);
    }

    /**
     * encrypt share_token
     */
    suspend fun encryptShareToken(sharePage: ShareTokenPage, shareUid: Long?): String? {
        // The body is {"page": value}, plus "share_uid" as a string when shareUid is given. A
        // failing put is ignored, and the body goes out as built so far.
        val jsonBody = JSONObject().apply {
            try {
                put("page", sharePage.value)
                shareUid?.let {
                    put("share_uid", it.toString())
                }
            } catch (e: Exception) {
            }
        }

        // Only NetworkException is caught, so any other error from the request reaches the caller.
        // A response without shareTokenStr yields null.
        return try {
            val request = ApiClient.wrapBody(JsonRequestBody(jsonBody))
            request.setUrl("https://api.share-backend.example/pi/api/client_logic/share/encrypt")
            request.addCommonParams = true
            ApiClient.execute(request, ShareTakenEncrypt::class.java)
                ?.shareTokenStr?.let {
                    it
                }
        } catch (e: NetworkException) {
            PiLog.e("ShareTokenService", "encrypt Error, $e")
            return null
        }
    }

    suspend fun decryptShareToken(shareToken: String?): ShareToken? {
        // A null or empty token returns null without any request.
        if (shareToken.isNullOrEmpty()) return null

        val jsonBody = JSONObject().apply {
            try {
                // The token is URL-encoded before it goes into the "text" field.
                put("text", URLEncoder.encode(shareToken, "UTF-8"))
            } catch (e: Exception) {
                PiLog.w("ShareTokenService", "decryptShareToken, $e")
            }
        }

        try {
            val request = ApiClient.wrapBody(JsonRequestBody(jsonBody))
            request.setUrl("https://api.share-backend.example/pi/api/client_logic/share/decrypt")
            request.addCommonParams = true
            return ApiClient.execute(request, ShareToken::class.java)
        } catch (e: NetworkException) {
            PiLog.e("ShareTokenService", "decrypt Error, $e")
            return null
        }
    }

    fun queryShareToken(sharePage: ShareTokenPage, shareUid: Long?, callback: (shareTokenStr: String?) -> Unit) {
        // local cache, delete no effective cache
        val sessionTimeout = PluginManager.getApi(LoginService::class.java).sessionTimeout
        val deviceId = AppUtil.getServerDeviceId()
        // Example: sessionTimeout 30, device id d1, no uid and page Party give the key
        // 30_d1_Party, and the cached value lives under 30_d1_Party_v2.
        val mode = if (shareUid == null) "${sessionTimeout}_${deviceId}" else "${sessionTimeout}_${deviceId}_$shareUid"
        val key = "${mode}_$sharePage"

        // clear old version key
        val context = if (StorageFlags.isDexStoreEnabled) {
            StorageFlags.isDexStoreEnabled = true
            if (!StorageFlags.isKevaContextSet) {
                KevaBuilder.getInstance().setContext(CommonUtils.getContext())
                StorageFlags.isKevaContextSet = true
            }
            KevaContextWrapper(CommonUtils.getContext(), true)
        } else {
            CommonUtils.getContext()
        }
        // Each call removes the unsuffixed key from the same preference file that ShareTokenStore
        // uses.
        context.getSharedPreferences("pi.sp.profile.share_token", Context.MODE_PRIVATE).edit {
            arrayOf(key).forEach {
                remove(it)
            }
        }

        // new version key
        val key2 = "${key}_v2"
        val localShareToken = ShareTokenStore.getString2(key2)
        // An empty cached string counts as missing and triggers a fresh request.
        if (localShareToken.isNullOrEmpty()) {
            GlobalScope.launch {
                val shareTokenStr = encryptShareToken(sharePage, shareUid)
                val encodeShareToken = try {
                    // If encryption returned null, URLEncoder.encode throws a
                    // NullPointerException, which is caught here and makes the result null.
                    URLEncoder.encode(shareTokenStr, "UTF-8")
                } catch (e: Exception) {
                    PiLog.e("ShareTokenService", "share key encode error, " + e)
                    null
                }
                // Failures are not cached, so the next query tries the network again.
                if (encodeShareToken != null) {
                    ShareTokenStore.putString(key2, encodeShareToken)
                }
                // A fresh token is delivered on the main thread, while a cached token is delivered
                // synchronously on the caller's thread. Both arrive in URL-encoded form.
                withContext(Dispatchers.Main) {
                    callback(encodeShareToken)
                }
            }
        } else {
            callback(localShareToken)
        }
    }
}
