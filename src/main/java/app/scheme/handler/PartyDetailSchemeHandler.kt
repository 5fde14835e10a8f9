/*
 * Routes a party-detail deep link to the browser page and records the share-return analytics
 * event. handle picks a path by click_source: a "book_activity_button" click first books the party
 * whose activity_id sits inside the nested "url" query parameter, then opens the page, while every
 * other source opens it at once. openPartyDetailPage drops opens that come within 1000 ms of the
 * last one, using a timestamp kept in the companion object. It then decrypts shareKey, caches the
 * sharer's user info in userInfo, opens the schema and logs pi_share_user_back_success.
 * onSchemeResumed reuses that cached userInfo, or decodes the token again while it is still null,
 * to show the apply-friend bar.
 */
package app.scheme.handler

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.account.login.LoginService
import app.hybrid.monitor.util.putJsonValueSilently
import app.core.locator.PluginManager
import app.friend.relation.RelationManager
import app.share.monitor.ShareType
import app.share.token.ShareTokenService
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.ui.browser.BrowserActivity
import com.ss.android.common.lib.AppLogNewUtils
import ads.schema.handler.AdsSchemaHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import party.api.PartyUiApi

class PartyDetailSchemeHandler : BaseSchemeHandler(BrowserActivity::class.java.name) {
    override fun handle(
        activity: BaseActivity,
        uri: Uri,
        data: JSONObject
    ) {
        super.handle(activity, uri, data)
        // optString yields an empty string for a missing key, so a link without click_source takes
        // the final branch and opens the page straight away.
        val clickSource = data.optString("click_source")
        if (clickSource == "top_bar") {
            openPartyDetailPage(activity, uri, data)
        } else if (clickSource == "book_activity_button") {
            // Running in lifecycleScope means both the booking and the later open are cancelled if
            // the activity is destroyed first.
            activity.lifecycleScope.launch {
                var activityId: String? = null
                try {
                    // The id is read from the link held in the "url" parameter, not from the
                    // scheme URI itself. For example, url=https%3A%2F%2Fh%2Fp%3Factivity_id%3D42
                    // gives "42". A missing "url" makes Uri.parse receive null and throw, which is
                    // caught and leaves activityId null.
                    activityId = Uri.parse(uri.getQueryParameter("url"))
                            .getQueryParameter("activity_id")
                } catch (e: Exception) {
                    PiLog.w("PartyDetailSchemeHandler", "query activity_id error, $e")
                }

                if (!activityId.isNullOrEmpty()) {
                    // When mainPartyApi is null the booking is skipped without notice, and the
                    // page below still opens.
                    PluginManager.getApi(PartyUiApi::class.java)
                        .mainPartyApi
                        ?.bookParty(activityId)
                }
                // The detail page opens only after bookParty returns, whether or not an
                // activity id was found.
                withContext(Dispatchers.Main) {
                    openPartyDetailPage(activity, uri, data)
                }
            }
        } else {
            openPartyDetailPage(activity, uri, data)
        }
    }

    override fun onSchemeResumed(
        targetActivity: BaseActivity,
        uri: Uri,
        data: JSONObject
    ) {
        // userInfo is filled by openPartyDetailPage's coroutine. If resume comes before that
        // finishes, the token is decoded again here.
        if (userInfo == null) {
            targetActivity.lifecycleScope.launch {
                val decodeToken = ShareTokenService.decryptShareToken(shareKey)
                // A token that fails to decode shows no apply-friend bar at all.
                decodeToken?.also { token ->
                    val uid = token.uid
                    val queryUserInfo = RelationManager.getUserInfo(uid)
                    checkShowApplyFriendBar(targetActivity, queryUserInfo, R.string.scheme_callback_share_party_desc)
                }

            }
        } else {
            checkShowApplyFriendBar(targetActivity, userInfo!!, R.string.scheme_callback_share_party_desc)
        }
    }

    override fun onSchemeStarted(
        activity: BaseActivity,
        uri: Uri,
        data: JSONObject
    ) {
        var activityId: String? = null
        try {
            activityId = Uri.parse(uri.getQueryParameter("url"))
                .getQueryParameter("activity_id")
        } catch (e: Exception) {
            PiLog.w("PartyDetailSchemeHandler", "query activity_id error, $e")
        }

        // The event is only logged when an activity id was found. The share type here is always
        // PARTY, whereas openPartyDetailPage can log H5ACTIVITY.
        if (!activityId.isNullOrEmpty()) {
            val trackId = data.optString("td")
            val source = data.optString("source")
            val params = JSONObject()
            params.putJsonValueSilently("pi_share_type", ShareType.PARTY.type)
            params.putJsonValueSilently("pi_share_id", activityId)
            params.putJsonValueSilently("pi_share_track_id", trackId)
            params.putJsonValueSilently("source", source)
            // Login state is sent as 1 or 0 rather than as a boolean.
            params.putJsonValueSilently("pi_user_is_login", if (PluginManager.getApi(LoginService::class.java).isLogin) 1 else 0)
            AppLogNewUtils.onEventV3("pi_share_user_back_success", params)
            PiLog.d("ShareMonitor", "pi_share_user_back_success -> $params")
        }
    }

    private fun openPartyDetailPage(
        activity: BaseActivity,
        uri: Uri,
        data: JSONObject
    ) {
        activity.lifecycleScope.launch {
            // lastOpenTime starts at 0, so the first open always passes. If a page opened at
            // t=5000 and the next call comes at t=5600, the interval is 600 and the call returns
            // without opening or logging. Because the time is only updated on a passing call,
            // rapid taps are measured from the last successful open.
            val interval = System.currentTimeMillis() - lastOpenTime
            if (interval < 1000) {
                PiLog.w("DeepLinkManager", "PartyDetailSchemeHandler.openPartyDetailPage handleInterval = $interval < 1000")
                return@launch
            }
            lastOpenTime = System.currentTimeMillis()
            // The page opens whether or not the token decrypts; a decoded token only fills
            // userInfo for onSchemeResumed.
            val decodeToken = ShareTokenService.decryptShareToken(shareKey)
            if (decodeToken == null) {
                AdsSchemaHandler.openSchema(activity, uri.toString())
            } else {
                val uid = decodeToken.uid
                val queryUserInfo = RelationManager.getUserInfo(uid)
                this@PartyDetailSchemeHandler.userInfo = queryUserInfo
                AdsSchemaHandler.openSchema(activity, uri.toString())
            }

            var activityId: String? = null
            try {
                activityId = Uri.parse(uri.getQueryParameter("url"))
                    .getQueryParameter("activity_id")
            } catch (e: Exception) {
                PiLog.w("PartyDetailSchemeHandler", "query activity_id error, $e")
            }
            var landingPage: String? = null
            try {
                // A missing landing_page gives an empty string, which leads to the PARTY share
                // type.
                landingPage = data.optString("landing_page")
            } catch (e: Exception) {
                PiLog.w("PartyDetailSchemeHandler", "query landingPage error, $e")
            }
            val shareType = if (landingPage == ShareType.H5ACTIVITY.type) {
                ShareType.H5ACTIVITY
            } else {
                ShareType.PARTY
            }
            if (landingPage == ShareType.H5ACTIVITY.type) {
                // For H5 activities, the share id becomes the whole "url" parameter value instead
                // of the activity_id nested inside it.
                activityId = uri.getQueryParameter("url")
            }
            if (!activityId.isNullOrEmpty()) {
                val trackId = data.optString("td")
                val source = data.optString("source")
                val params = JSONObject()
                params.putJsonValueSilently("pi_share_type", shareType.type)
                params.putJsonValueSilently("pi_share_id", activityId)
                params.putJsonValueSilently("pi_share_track_id", trackId)
                params.putJsonValueSilently("source", source)
                params.putJsonValueSilently("pi_user_is_login", if (PluginManager.getApi(LoginService::class.java).isLogin) 1 else 0)
                AppLogNewUtils.onEventV3("pi_share_user_back_success", params)
                PiLog.d("ShareMonitor", "pi_share_user_back_success -> $params")
            }

        }
    }

    companion object {
        /**
         * Kept in the companion object, so the 1000 ms throttle is shared by every handler
         * instance in the process.
         */
        private var lastOpenTime: Long = 0
    }
}
