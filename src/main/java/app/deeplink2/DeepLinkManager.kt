/*
 * Routes deep links to handlers chosen by URI host, depending on login and profile-setup state.
 * Links arrive through handleIntent for a launching intent or through matches as a SchemeFilter.
 * Logged-in links reach handleSchemeFromUri with the parsed zlink_data JSON. Logged-out links only
 * reach a handler's onSchemeStarted, and handleIntent replays its link after login. When there is
 * nothing to dispatch, handleFullyDrawn flushes the pending links of the imported app.deeplink
 * DeepLinkManager.
 */
package app.deeplink2

import android.content.Intent
import android.net.Uri
import android.os.Build
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.deeplink.filter.SchemeFilter
import app.deeplink.DeepLinkManager as PendingSchemeDispatcher
import app.profile.impl.ProfileApi
import app.scheme.handler.PartyDetailSchemeHandler
import app.scheme.handler.ProfileSchemeHandler
import app.scheme.handler.RoomSchemeHandler
import app.slide.preview.ActivityStack
import app.ui.base.BaseActivity
import com.bytedance.android.pi.log.PiLog
import org.json.JSONObject

/**
 * handle callback from scheme & pending callback from app link
 */
object DeepLinkManager : SchemeFilter(true) {

    private const val TAG = "DeepLinkManager"

    /**
     * Returns true only when logged in, after trying to dispatch to the top activity; a dispatch
     * exception is logged, not rethrown. When logged out, the link goes to handleSchemeNoLogin and
     * false is returned.
     */
    override fun matches(url: String): Boolean {
        val loginApi = PluginManager.getApi(LoginService::class.java)
        if (loginApi.isLogin()) {
            val topActivity = ActivityStack.getTopActivity()
            if (!url.isNullOrEmpty() && topActivity is BaseActivity) {
                try {
                    handleSchemeFromUri(topActivity, Uri.parse(url))
                } catch (e: Exception) {
                    PiLog.w(TAG, "appLinkCallback error, schema = $url, e = $e")
                }
            }
            return true
        } else {
            handleSchemeNoLogin(Uri.parse(url))
            return false
        }
    }

    /**
     * has fully draw the screen
     */
    fun handleFullyDrawn(activity: BaseActivity) {
        // From Android 10 the flush waits until the activity has fully drawn, posting to the decor
        // view if needed; with no window, nothing is flushed here. Older versions flush at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (activity.hasFullyDrawn){
                PendingSchemeDispatcher.flushPending()
            } else {
                activity.window?.decorView?.post {
                    PendingSchemeDispatcher.flushPending()
                }
            }
        } else {
            PendingSchemeDispatcher.flushPending()
        }
    }


    /**
     * handle deep link
     */
    fun handleIntent(activity: BaseActivity,intent: Intent) {
        // This launch takes the next link that the deep-link SDK hands over (clipboard or app link).
        PendingSchemeDispatcher.filters[this] = 0
        val loginApi = PluginManager.getApi(LoginService::class.java)
        if (loginApi.isLogin()) {
            handleUriWhenReady(activity, intent.data)
        } else {
            intent.data?.let { handleSchemeNoLogin(it) }

            // The listener captures the intent, so after a later login its data is replayed on
            // whichever BaseActivity is then on top.
            loginApi.setLoginStateListener { isLogin ->
                val topActivity = ActivityStack.getTopActivity()
                if (isLogin && topActivity is BaseActivity) {
                    handleUriWhenReady(topActivity, intent.data)
                }
            }
        }
    }

    fun handleUriWhenReady(activity: BaseActivity, uri: Uri?) {
        val profileApi = PluginManager.getApi(ProfileApi::class.java)
        // While setup is required, dispatch is deferred to the completion callback with the
        // activity captured now.
        if (profileApi.isProfileSetupRequired()) {
            profileApi.addCompletionCallback { dispatchUri(activity, uri) }
        } else {
            dispatchUri(activity, uri)
        }
    }

    /**
     * 处理没有登录状态下的 Scheme
     */
    fun handleSchemeNoLogin(uri: Uri) {
        PiLog.w(TAG, "handleSchemeFromUriNoLogin, uri = $uri")
        // getQueryParameter throws on opaque URIs, so that case counts as no data.
        val dataStr = try { uri.getQueryParameter("zlink_data") } catch (e: Exception) { null }
        // Missing or empty data, or invalid JSON below, ends here without calling any handler.
        if (dataStr.isNullOrEmpty()) return

        val data = try { JSONObject(dataStr) } catch (e: Exception) {
            PiLog.e(TAG, "handleSchemeFromUriNoLogin, zLink data to Json error, data = $dataStr, $e")
            return
        }

        val topActivity = ActivityStack.getTopActivity()
        if (topActivity is BaseActivity) {
            // Hosts webview, room and profile get onSchemeStarted; other hosts, or a top activity
            // that is not a BaseActivity, are ignored.
            val handler = when (uri.host) {
                "webview" -> PartyDetailSchemeHandler()
                "room" -> RoomSchemeHandler()
                "profile" -> ProfileSchemeHandler()
                else -> null
            }
            handler?.onSchemeStarted(topActivity, uri, data)
        }
    }


    /**
     * dispatch the scheme to the handler for its host
     */
    fun handleSchemeFromUri(c: BaseActivity, uri: Uri): Boolean {
        PiLog.w(TAG, "handleSchemeFromUri, uri = $uri")
        val dataStr = try { uri.getQueryParameter("zlink_data") } catch (e: Exception) { null }

        // Unlike the logged-out path, missing or malformed data becomes an empty JSONObject, so
        // the handler still runs.
        val data = try {
            if (dataStr.isNullOrEmpty()) JSONObject()
            else JSONObject(dataStr)
        } catch (e: Exception){
            PiLog.i(TAG, "handleSchemeFromUri, zLink data to Json error, data = $dataStr, $e")
            JSONObject()
        }

        val handler = when (uri.host) {
            "webview" -> PartyDetailSchemeHandler()
            "room" -> RoomSchemeHandler()
            "profile" -> ProfileSchemeHandler()
            else -> null
        }
        handler?.handle(c, uri, data)
        // True is returned even when no handler matches the host.
        return true
    }

    fun dispatchUri(topActivity: BaseActivity, uri: Uri?) {
        if (uri == null) {
            handleFullyDrawn(topActivity)
            return
        }

        if (uri.scheme == "https" || uri.scheme == "http" ) {
            val scheme = uri.getQueryParameter("scheme")
            if (scheme == null) {
                handleFullyDrawn(topActivity)
                return
            }

            val uriWithScheme = Uri.parse(scheme)
            handleSchemeFromUri(topActivity, uriWithScheme)
        } else {
            handleSchemeFromUri(topActivity, uri)
        }
    }

}
