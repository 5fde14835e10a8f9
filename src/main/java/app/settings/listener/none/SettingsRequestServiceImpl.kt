/*
 * Fetches settings from the server: getSettings and requestV3 build a query URL, and
 * requestSettings posts to it and turns the JSON reply into a SettingsResult. Both entry points
 * skip the request and return an untouched SettingsResult when the private-API config is enabled
 * and no network is available. Network and parse errors are only logged, so callers then get the
 * same untouched result.
 */
package app.settings.listener.none

import android.content.Context
import android.text.TextUtils
import app.download.PrivateApiManager
import app.hybrid.monitor.util.CommonUtils
import app.settings.api.SettingsProvider
import app.settings.api.SettingsResult
import app.settings.api.SettingsSnapshot
import app.settings.context.ContextInfoStore
import app.plugin.pm.PluginPackageManagerClient
import com.bytedance.android.pi.log.PiLog
import com.bytedance.news.common.settings.api.model.SettingsRequestModel
import com.bytedance.news.common.settings.api.request.RequestV3Service
import net.HttpClient
import net.NetworkStatus
import org.json.JSONObject
import java.util.UUID

class SettingsRequestServiceImpl : SettingsProvider, RequestV3Service {

    private val context: Context = CommonUtils.getAppContext()

    /**
     * The reply counts only when its message is "success" and it has a data object. In that case,
     * settings become a snapshot under a fresh random UUID, vid_info goes to rawJson,
     * settings_time goes to timestamp (0 if absent), and ctx_infos goes to version only when
     * keepVersion is set.
     */
    private fun requestSettings(url: String, keepVersion: Boolean): SettingsResult {
        val result = SettingsResult()
        var response: String? = null

        try {
            response = HttpClient.defaultClient.postWithOptions(
                url,
                ByteArray(1),
                false,
                "application/json",
                true
            )
        } catch (e: Exception) {
            PiLog.w(LOG_TAG, e.toString())
        }

        PiLog.w(LOG_TAG, TAG_VALUE + response)

        // A failed post leaves response null, and the result is returned as constructed.
        if (response == null) return result

        try {
            val json = JSONObject(response)
            if (KEY_SUCCESS == json.optString(KEY_MESSAGE)) {
                val data = json.optJSONObject(KEY_DATA)
                if (data != null) {
                    result.settings = SettingsSnapshot(
                        data.optJSONObject(KEY_SETTINGS),
                        null,
                        UUID.randomUUID().toString(),
                        true
                    )
                    result.rawJson = data.optJSONObject(KEY_VID_INFO)
                    if (keepVersion) {
                        result.version = data.optString(KEY_CTX_INFOS)
                    }
                    result.timestamp = data.optLong(KEY_SETTINGS_TIME)
                    result.success = true
                }
            }
        } catch (e: Exception) {
            PiLog.w(LOG_TAG, e.toString())
        }

        return result
    }

    override fun fetch(): SettingsResult = getSettings()

    fun getSettings(): SettingsResult {
        if (PrivateApiManager.config.enabled && !NetworkStatus.isNetworkAvailable(context)) {
            return SettingsResult()
        }

        // The URL is the base, then app=1, then the installed version of the com.ss.ttm plugin as
        // ttm_version, then the stored context info as ctx_infos.
        val builder = StringBuilder().apply {
            append(SETTINGS_URL)
            append(PARAM_APP)
        }
        builder.append(PARAM_TTM_VERSION)
        builder.append(PluginPackageManagerClient.getInstalledPluginVersion("com.ss.ttm"))
        builder.append(PARAM_CTX_INFOS)
        builder.append(ContextInfoStore.getInstance(context).getContextInfo())

        var keepVersion = true
        return requestSettings(builder.toString(), keepVersion)
    }

    override fun requestV3(requestModel: SettingsRequestModel?): SettingsResult {
        // Without a model, or with empty urlParams, this falls back to getSettings, which also
        // sends ttm_version and always keeps the version.
        if (requestModel == null || TextUtils.isEmpty(requestModel.urlParams)) {
            return getSettings()
        }

        if (PrivateApiManager.config.enabled && !NetworkStatus.isNetworkAvailable(context)) {
            return SettingsResult()
        }

        val builder = StringBuilder().apply {
            append(SETTINGS_URL)
            append(PARAM_APP)
        }
        builder.append(PARAM_CTX_INFOS)
        builder.append(ContextInfoStore.getInstance(context).getContextInfo())
        // urlParams is appended raw after the context info, so "&x=1" gives
        // ...&ctx_infos=<info>&x=1. isReturnCtxInfo decides whether ctx_infos is copied into the
        // result.
        builder.append(requestModel.urlParams)

        val keepVersion = requestModel.isReturnCtxInfo
        return requestSettings(builder.toString(), keepVersion)
    }

    companion object {
        private const val LOG_TAG = "SettingsRequestServiceImpl"
        private const val TAG_VALUE = "SettingsResponse -> "
        private const val SETTINGS_URL = "https://settings.example/service/settings/v3/"
        private const val PARAM_APP = "?app=1"
        private const val PARAM_TTM_VERSION = "&ttm_version="
        private const val PARAM_CTX_INFOS = "&ctx_infos="
        private const val KEY_MESSAGE = "message"
        private const val KEY_DATA = "data"
        private const val KEY_VID_INFO = "vid_info"
        private const val KEY_SETTINGS = "settings"
        private const val KEY_CTX_INFOS = "ctx_infos"
        private const val KEY_SETTINGS_TIME = "settings_time"
        private const val KEY_SUCCESS = "success"
    }
}
