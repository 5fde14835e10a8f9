package account.api.job

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.ss.android.common.lib.AppLogNewUtils
import j.g.x0.a.b.a.d.ShareChannel
import j.g.x0.a.b.a.model.ShareContent
import org.json.JSONObject
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.core.content.ContextCompat
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.lang.ref.SoftReference
import app.auth.login.AuthResult2
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import login.core.AuthCallback
import login.registry.AuthorizeParams

/**
 * Reports the answer of a third-party authorization step (type "auth", "bind" or "login") of a
 * platform: status 1 for success, 0 for failure with the platform's error code and detail. Keys of
 * extra are added as they are.
 */
fun reportOauthCallback(
    platform: String?,
    type: String,
    status: Int,
    errorCode: String?,
    errorDetail: String?,
    networkError: Boolean,
    extra: JSONObject?
) {
    val params = JSONObject()
    params.put("platform", platform ?: "")
    params.put("type", type)
    params.put("status", status)
    if (status == 0) {
        params.put("error_code", errorCode ?: "")
        params.put("error_detail", errorDetail ?: "")
        params.put("network_error", if (networkError) 1 else 0)
    }
    extra?.keys()?.forEach { key -> params.put(key, extra.opt(key)) }
    AppLogNewUtils.onEventV3("pi_oauth_callback", params)
}

/**
 * Shares the content's title, text and link as plain text through the system share sheet: straight
 * to the channel's app when it has one (WeChat, QQ, ...), else through the system chooser (SYSTEM).
 * False when there is nothing to share or no app takes the intent.
 */
fun shareWithSystemType(context: Context?, channel: ShareChannel?, content: ShareContent?): Boolean {
    if (context == null || channel == null || content == null) {
        return false
    }
    val text = listOf(content.text, content.targetUrl).filter { !it.isNullOrEmpty() }.joinToString("\n")
    if (text.isEmpty() && content.title.isNullOrEmpty()) {
        return false
    }
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        if (!content.title.isNullOrEmpty()) {
            putExtra(Intent.EXTRA_SUBJECT, content.title)
        }
        putExtra(Intent.EXTRA_TEXT, if (text.isEmpty()) content.title else text)
    }
    val packageName = ShareChannel.getSharePackageName(channel)
    val intent = if (packageName.isNullOrEmpty()) {
        Intent.createChooser(send, content.title)
    } else {
        send.setPackage(packageName)
    }
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    return try {
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }
}

/**
 * Reports the load of a share image: whether it succeeded, its url and how long it took in ms.
 */
fun reportImageDownload(success: Boolean, url: String?, duration: Long) {
    val params = JSONObject()
    params.put("status", if (success) 1 else 0)
    params.put("url", url ?: "")
    params.put("duration", duration)
    AppLogNewUtils.onEventV3("share_image_download", params)
}

/** When the user last picked a share channel (ms); click-failure reports measure from it. */
@JvmField
var lastCheckTime: Long = 0L

/** When the last share guide dialog was shown (ms). */
@JvmField
var dialogShowTime: Long = 0L

/** Whether the string is a remote http(s) address rather than a local path. */
fun isHttpUrl(url: String?): Boolean {
    if (url.isNullOrEmpty()) {
        return false
    }
    val lower = url.lowercase()
    return lower.startsWith("http://") || lower.startsWith("https://")
}

/**
 * The directory share files are downloaded to before they are handed to another app (created when
 * missing), or null when it can't be made.
 */
fun getShareCacheDir(): String? {
    val context = CommonUtils.getAppContext()
    val base = context.externalCacheDir ?: context.cacheDir ?: return null
    val dir = File(base, "share")
    if (!dir.exists() && !dir.mkdirs()) {
        return null
    }
    return dir.absolutePath
}

/**
 * The public directory files saved for the user (to the album) go to (created when missing), or
 * null when it can't be made.
 */
fun getShareDirectory(): String? {
    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
    if (!dir.exists() && !dir.mkdirs()) {
        return null
    }
    return dir.absolutePath
}

/**
 * Writes the bitmap to dir/fileName (PNG for a .png name, else JPEG); false when any argument is
 * missing or the write fails.
 */
fun saveBitmapToFile(bitmap: Bitmap?, dir: String?, fileName: String?): Boolean {
    if (bitmap == null || bitmap.isRecycled || dir.isNullOrEmpty() || fileName.isNullOrEmpty()) {
        return false
    }
    val folder = File(dir)
    if (!folder.exists() && !folder.mkdirs()) {
        return false
    }
    val format = if (fileName.lowercase().endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
    return try {
        FileOutputStream(File(folder, fileName)).use { out ->
            val written = bitmap.compress(format, 100, out)
            out.flush()
            written
        }
    } catch (e: Exception) {
        false
    }
}

/**
 * The content uri the media store holds for the local file (a video when isVideo, else an image),
 * or a file uri when the media store does not know it. Null for an empty path.
 */
fun getMediaStoreUri(context: Context?, path: String?, isVideo: Boolean): Uri? {
    if (path.isNullOrEmpty()) {
        return null
    }
    val file = File(path)
    if (context == null) {
        return Uri.fromFile(file)
    }
    val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    try {
        context.contentResolver.query(
            collection,
            arrayOf(MediaStore.MediaColumns._ID),
            MediaStore.MediaColumns.DATA + "=?",
            arrayOf(file.absolutePath),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return Uri.withAppendedPath(collection, cursor.getLong(0).toString())
            }
        }
    } catch (e: Exception) {
        // Not readable from the media store: fall back to the file itself.
    }
    return Uri.fromFile(file)
}

/**
 * Copies the local file into the media store (as an image when isImage, else as a video), so that
 * it shows in the user's album; returns its new uri, or null when the copy fails.
 */
fun copyFileToMediaStore(context: Context?, path: String?, isImage: Boolean): Uri? {
    if (context == null || path.isNullOrEmpty()) {
        return null
    }
    val file = File(path)
    if (!file.isFile) {
        return null
    }
    val collection = if (isImage) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        put(MediaStore.MediaColumns.MIME_TYPE, if (isImage) "image/jpeg" else "video/mp4")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera")
        } else {
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
    }
    return try {
        val resolver = context.contentResolver
        val uri = resolver.insert(collection, values) ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver.openOutputStream(uri)?.use { out ->
                FileInputStream(file).use { input -> input.copyTo(out) }
            }
        }
        uri
    } catch (e: Exception) {
        null
    }
}

/** The background colour of the action button of the share dialogs. */
fun getButtonBgColor(): Int {
    return ContextCompat.getColor(CommonUtils.getAppContext(), R.color.share_sdk_button_bg)
}

/** The text colour of the action button of the share dialogs. */
fun getButtonTextColor(): Int {
    return ContextCompat.getColor(CommonUtils.getAppContext(), R.color.share_sdk_button_text)
}

/** Sets the view's visibility only when it differs, so no needless layout pass is asked for. */
fun setVisibilityIfChanged(view: View?, visibility: Int) {
    if (view != null && view.visibility != visibility) {
        view.visibility = visibility
    }
}

private fun shareEventParams(content: ShareContent?): JSONObject {
    val params = JSONObject()
    params.put("channel", ShareChannel.getShareItemTypeName(content?.mShareChanelType))
    params.put("panel_id", content?.mPanelId ?: "")
    params.put("resource_id", content?.mResourceId ?: "")
    params.put("from", content?.mFrom ?: "")
    return params
}

/** Reports a click on a share guide popup: which popup and what was clicked (submit, cancel). */
fun logShareEvent(content: ShareContent?, popupType: String?, clickResult: String?) {
    val params = shareEventParams(content)
    params.put("popup_type", popupType ?: "")
    params.put("click_result", clickResult ?: "")
    AppLogNewUtils.onEventV3("share_guide_popup_click", params)
}

/** Reports a click on a share popup (e.g. the token dialog): which popup and what was clicked. */
fun reportPopupClick(content: ShareContent?, popupType: String?, clickResult: String?) {
    val params = shareEventParams(content)
    params.put("popup_type", popupType ?: "")
    params.put("click_result", clickResult ?: "")
    AppLogNewUtils.onEventV3("share_popup_click", params)
}

/** Reports a share handed to its channel; isLink tells whether it went as a link. */
fun reportShareSuccess(content: ShareContent?, isLink: Boolean) {
    val params = shareEventParams(content)
    params.put("share_type", if (isLink) "link" else "content")
    AppLogNewUtils.onEventV3("share_channel_click", params)
}

/** Reports a channel click that did not lead to a share: the reason code and the ms it took. */
fun reportChannelClickFailed(reason: Int, duration: Long) {
    val params = JSONObject()
    params.put("reason", reason)
    params.put("duration", duration)
    AppLogNewUtils.onEventV3("share_channel_click_failed", params)
}

/** Reports the download of a share file: status (0 success, 1 failure, 2 cancel), url and ms. */
fun reportFileDownload(status: Int, url: String?, duration: Long) {
    val params = JSONObject()
    params.put("status", status)
    params.put("url", url ?: "")
    params.put("duration", duration)
    AppLogNewUtils.onEventV3("share_file_download", params)
}

/** Reports the answer of the share info request: whether it succeeded and its message. */
fun reportInfoRequest(success: Boolean, message: String?) {
    val params = JSONObject()
    params.put("status", if (success) 1 else 0)
    params.put("message", message ?: "")
    AppLogNewUtils.onEventV3("share_info_request", params)
}

/** Reports the answer of the share init request: whether it succeeded and its message. */
fun reportInitialRequest(success: Boolean, message: String?) {
    val params = JSONObject()
    params.put("status", if (success) 1 else 0)
    params.put("message", message ?: "")
    AppLogNewUtils.onEventV3("share_initial_request", params)
}

/** Sets the view's background without losing the padding the new background would reset. */
fun setBackgroundKeepPadding(view: View?, background: Drawable?) {
    if (view == null) {
        return
    }
    val left = view.paddingLeft
    val top = view.paddingTop
    val right = view.paddingRight
    val bottom = view.paddingBottom
    view.background = background
    view.setPadding(left, top, right, bottom)
}

/** Reports how long a share dialog stayed up before it was closed: the close reason and the ms. */
fun reportDialogDuration(reason: Int, duration: Long) {
    val params = JSONObject()
    params.put("reason", reason)
    params.put("duration", duration)
    AppLogNewUtils.onEventV3("share_dialog_duration", params)
}

// ---- deep link SDK helpers (called by DeepLinkApi and the app.deeplink*/deeplink.* classes) ----

/** The host's IDeepLinkDepend (kept by DeepLinkDependAbility.Builder.build), or null before that. */
fun getDeepLinkDepend(): com.bytedance.ug.sdk.deeplink.IDeepLinkDepend? =
    app.deeplink3.ServiceRegistry.get(com.bytedance.ug.sdk.deeplink.IDeepLinkDepend::class.java)

/** The host's fission callback, registered through DeepLinkDependAbility.Builder.withService. */
fun getFissionCallback(): com.bytedance.ug.sdk.deeplink.fission.CallbackForFission? =
    app.deeplink3.ServiceRegistry.get(com.bytedance.ug.sdk.deeplink.fission.CallbackForFission::class.java)

fun isListEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

/** Puts value under key unless the object is null, or the key or the value is empty. */
fun putStringIfNotEmpty(json: JSONObject?, key: String?, value: String?) {
    if (json == null || key.isNullOrEmpty() || value.isNullOrEmpty()) return
    try {
        json.put(key, value)
    } catch (e: org.json.JSONException) {
        e.printStackTrace()
    }
}

fun putLongIfNotEmpty(json: JSONObject?, key: String?, value: Long) {
    if (json == null || key.isNullOrEmpty()) return
    try {
        json.put(key, value)
    } catch (e: org.json.JSONException) {
        e.printStackTrace()
    }
}

fun putIntIfNotEmpty(json: JSONObject?, key: String?, value: Int) {
    if (json == null || key.isNullOrEmpty()) return
    try {
        json.put(key, value)
    } catch (e: org.json.JSONException) {
        e.printStackTrace()
    }
}

/** Like JSONObject.put, but a failure is swallowed. */
fun safePutJson(json: JSONObject?, key: String?, value: String?) {
    if (json == null || key == null) return
    try {
        json.put(key, value)
    } catch (e: org.json.JSONException) {
        e.printStackTrace()
    }
}

fun isMainThreadLooper(): Boolean = android.os.Looper.myLooper() == android.os.Looper.getMainLooper()

private val deepLinkMainHandler by lazy { android.os.Handler(android.os.Looper.getMainLooper()) }

fun postToMainThread(runnable: Runnable) {
    deepLinkMainHandler.post(runnable)
}

/** Runs the task on the SDK's executor (the registered IExecutor, else IExecutor.DEFAULT). */
fun runOnMainOrExecutor(runnable: Runnable) {
    val executor = app.deeplink3.ServiceRegistry.get(com.bytedance.ug.sdk.deeplink.interfaces.IExecutor::class.java)
        ?: com.bytedance.ug.sdk.deeplink.interfaces.IExecutor.DEFAULT
    executor.execute(runnable)
}

fun logDebug(tag: String, message: String) {
    getDeepLinkDepend()?.logD(tag, message)
}

fun logError(tag: String, message: String, t: Throwable?) {
    getDeepLinkDepend()?.logE(tag, message, t)
}

/**
 * Reads the primary clip; null when there is no context, no clip or the read fails. A clip that
 * was read marks the state as coming from the clipboard.
 */
fun getClipboardData(context: Context?, state: app.deeplink3.ClipboardState?): android.content.ClipData? {
    if (context == null) return null
    return try {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager
        val clip = manager?.primaryClip
        if (clip != null) state?.fromClipboard = true
        clip
    } catch (t: Throwable) {
        logError("DeepLinkApi", "getClipboardData failed", t)
        null
    }
}

/**
 * Empties the clipboard when it still holds text (the text a link was found in); a clipboard the
 * user has changed since is left alone.
 */
fun clearClipboardData(context: Context?, text: String?, clipData: android.content.ClipData?) {
    if (context == null || text.isNullOrEmpty()) return
    try {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager ?: return
        val current = manager.primaryClip ?: clipData ?: return
        for (i in 0 until current.itemCount) {
            if (current.getItemAt(i)?.text?.toString() == text) {
                manager.setPrimaryClip(android.content.ClipData.newPlainText("", ""))
                return
            }
        }
    } catch (t: Throwable) {
        logError("DeepLinkApi", "clearClipboardData failed", t)
    }
}

/**
 * The text after marker, decoded from Base64 (standard or url-safe alphabet); null when the marker
 * is missing or the rest is not Base64.
 */
fun decodeBase64Suffix(text: String?, marker: String): String? {
    if (text.isNullOrEmpty()) return text
    val start = text.indexOf(marker)
    if (start < 0) return null
    val encoded = text.substring(start + marker.length).trim()
    if (encoded.isEmpty()) return null
    for (flags in intArrayOf(android.util.Base64.DEFAULT, android.util.Base64.URL_SAFE)) {
        try {
            return String(android.util.Base64.decode(encoded, flags), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            // tried with the next alphabet
        }
    }
    return null
}

/**
 * Hands the result of one clipboard check to the host (IDeepLinkDepend.dealWithClipboard). An
 * empty link is an empty result and is handed over as "", so the host hears of every check.
 */
fun dispatchClipboardData(state: app.deeplink3.ClipboardState?, link: String?, text: String?, clipData: android.content.ClipData?) {
    state?.matched = !link.isNullOrEmpty()
    val depend = getDeepLinkDepend() ?: return
    val handled = depend.dealWithClipboard(false, link ?: "")
    if (!link.isNullOrEmpty()) {
        state?.handled = handled
    }
}

/**
 * Hands a clipboard deep link to the host. A link the app opened itself (a recorded click, cleared
 * by consumeClickRecord) goes over as null.
 */
fun handleClipboardDeepLink(state: app.deeplink3.ClipboardState?, clipData: android.content.ClipData?, link: String?, text: String?) {
    val consumed = app.deeplink3.ClipboardMatcher.ClipboardMatcherHolder.instance.consumeClickRecord(clipData, text, link)
    dispatchClipboardData(state, if (consumed) null else link, text, clipData)
}

/** Reports the download of a share video: status (0 success, 1 failure, 2 cancel), url and ms. */
fun reportVideoDownload(status: Int, url: String?, duration: Long) {
    val params = JSONObject()
    params.put("status", status)
    params.put("url", url ?: "")
    params.put("duration", duration)
    AppLogNewUtils.onEventV3("share_video_download", params)
}

/** Reports how long a share video download took: status (as for reportVideoDownload), url and ms. */
fun reportVideoDownloadDuration(status: Int, url: String?, duration: Long) {
    val params = JSONObject()
    params.put("status", status)
    params.put("url", url ?: "")
    params.put("duration", duration)
    AppLogNewUtils.onEventV3("share_video_download_duration", params)
}

/**
 * The url with key=value added to its query (value URL-encoded). An empty url, key or value
 * gives the url back unchanged.
 */
fun appendQueryParam(url: String?, key: String?, value: String?): String? {
    if (url.isNullOrEmpty() || key.isNullOrEmpty() || value.isNullOrEmpty()) {
        return url
    }
    return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString()
}

/** Copies every entry of source into target; a null target or source copies nothing. */
fun copyJsonFields(target: JSONObject?, source: JSONObject?) {
    if (target == null || source == null) {
        return
    }
    val keys = source.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        target.put(key, source.opt(key))
    }
}

/** Sends one share event with its params. */
fun sendShareEvent(event: String, params: JSONObject?) {
    AppLogNewUtils.onEventV3(event, params ?: JSONObject())
}

/** Reports that the storage permission popup was asked for; granted tells whether it was already held. */
fun reportAuthorizePopupRequest(content: ShareContent?, granted: Boolean) {
    val params = shareEventParams(content)
    params.put("is_authorized", if (granted) 1 else 0)
    AppLogNewUtils.onEventV3("share_authorize_popup_request", params)
}

/** Reports the answer to the storage permission popup: granted or denied. */
fun reportAuthorizePopupClick(content: ShareContent?, granted: Boolean) {
    val params = shareEventParams(content)
    params.put("click_result", if (granted) "allow" else "deny")
    AppLogNewUtils.onEventV3("share_authorize_popup_click", params)
}

/** The value of the cookie [name] the WebView cookie store holds for [url], or null. */
fun getCookieValue(url: String?, name: String?): String? {
    if (url.isNullOrEmpty() || name.isNullOrEmpty()) return null
    val cookies = android.webkit.CookieManager.getInstance().getCookie(url) ?: return null
    for (cookie in cookies.split(";")) {
        val index = cookie.indexOf('=')
        if (index > 0 && cookie.substring(0, index).trim() == name) {
            return cookie.substring(index + 1).trim()
        }
    }
    return null
}

/** Reports a failed account request: its url, the error code, the message and what was thrown. */
fun reportNetError(url: String?, t: Throwable?, errorCode: Int, message: String?) {
    val params = JSONObject()
    params.put("url", url ?: "")
    params.put("error_code", errorCode)
    params.put("error_msg", message ?: "")
    if (t != null) {
        params.put("exception", t.javaClass.name + ": " + (t.message ?: ""))
    }
    AppLogNewUtils.onEventV3("passport_net_error", params)
}

/** Reports an account token event (an SDK check or a token change) with its parameters. */
fun reportResultEvent(event: String, params: JSONObject?) {
    AppLogNewUtils.onEventV3(event, params ?: JSONObject())
}

/** Reports a passport (login state) event with its parameters. */
fun sendPassportEvent(event: String, params: JSONObject?) {
    AppLogNewUtils.onEventV3(event, params ?: JSONObject())
}

/**
 * Adds the ids every share event carries, so the backend can tie it to this install: device_id
 * and install_id. Keys already in params are overwritten.
 */
fun addShareBaseParams(params: JSONObject?) {
    if (params == null) {
        return
    }
    params.put("device_id", app.info.AppUtil.getServerDeviceId())
    params.put("install_id", app.info.AppUtil.getInstallId())
}

/** Same as [addShareBaseParams], under the name the permission popup report uses. */
fun addShareBaseParamsAlt(params: JSONObject?) = addShareBaseParams(params)

/** Reports the answer of an account API call; see AccountEventUtils.reportApiResponse. */
fun reportApiResponse(
    event: String,
    accountType: String?,
    way: String?,
    response: com.bytedance.sdk.account.api.call.BaseApiResponse?,
    call: com.bytedance.sdk.account.api.call.AbsApiCall<*>?
) {
    AccountEventUtils.reportApiResponse(event, accountType, way, response, call)
}

/** Reports that a share popup (token dialog, guide dialog) was shown, with its popup type. */
fun sendDialogShowEvent(content: ShareContent?, popupType: String?) {
    val params = shareEventParams(content)
    params.put("popup_type", popupType ?: "")
    AppLogNewUtils.onEventV3("share_popup_show", params)
}

// ---- more deep link SDK helpers (DeepLinkApi) ----

/** The SDK's debug switch, set by DeepLinkApi.setDebug. */
@JvmField
var isInitialized: Boolean = false

/** Whether the host has handed its IDeepLinkDepend to the SDK, so automatic checks may run. */
fun isFlagEnabled(): Boolean = getDeepLinkDepend() != null

/** Whether the deeplink_forbid_check_clipboard setting forbids the SDK to touch the clipboard. */
fun isClipboardCheckForbidden(context: Context?): Boolean {
    if (context == null) return false
    return try {
        app.deeplink.settings.DeepLinkSettings.getBoolean(context, "deeplink_forbid_check_clipboard", false)
    } catch (t: Throwable) {
        false
    }
}

/** Whether clipboard writes go through the registered ClipboardBridge instead of the system service. */
fun isClipboardOutsideEnabled(): Boolean =
    app.deeplink3.ServiceRegistry.get(app.deeplink.clipboard.ClipboardBridge::class.java) != null

/** The host's app-link callback (kept by DeepLinkDependAbility.Builder.build), or null without one. */
fun getAppLinkCallback(): com.bytedance.ug.sdk.deeplink.CallBackForAppLink? =
    app.deeplink3.ServiceRegistry.get(com.bytedance.ug.sdk.deeplink.CallBackForAppLink::class.java)

/** Hands a resolved schema to the host's app-link callback on the main thread. */
fun dispatchAppLinkSchema(callback: com.bytedance.ug.sdk.deeplink.CallBackForAppLink?, schema: String?) {
    if (callback == null || schema.isNullOrEmpty()) return
    val task = Runnable {
        try {
            callback.dealWithSchema(schema)
        } catch (t: Throwable) {
            logError("DeepLinkApi", "dealWithSchema failed", t)
        }
    }
    if (isMainThreadLooper()) task.run() else postToMainThread(task)
}

/** Sends an SDK event through the host's IDeepLinkDepend.onEvent. */
fun onDeepLinkEvent(event: String, params: JSONObject?) {
    try {
        getDeepLinkDepend()?.onEvent(event, params ?: JSONObject())
    } catch (t: Throwable) {
        logError("DeepLinkApi", "onEvent $event failed", t)
    }
}

/** The base data of an activation event: how the uri reached the app and the uri itself. */
fun buildActionEventData(uriType: app.deeplink3.UriType?, uri: String?): JSONObject {
    val params = JSONObject()
    val type = when (uriType) {
        app.deeplink3.UriType.APP_LINKS -> "app_links"
        app.deeplink3.UriType.URI_SCHEME -> "uri_scheme"
        else -> "illegal"
    }
    putStringIfNotEmpty(params, "type", type)
    putStringIfNotEmpty(params, "uri", uri)
    return params
}

/** The query parameters of a zlink uri as a JSON object; null for an opaque uri or one without query. */
fun parseZlinkUri(uri: Uri?): JSONObject? {
    if (uri == null || uri.isOpaque) return null
    return try {
        val names = uri.queryParameterNames
        if (names.isEmpty()) return null
        val params = JSONObject()
        for (name in names) {
            putStringIfNotEmpty(params, name, uri.getQueryParameter(name))
        }
        params
    } catch (t: Throwable) {
        logError("DeepLinkApi", "parseZlinkUri failed", t)
        null
    }
}

// ---- token recognize reports (TokenFetchTask, TokenParseCallback, the token dialog) ----

/**
 * Reports the answer of a token recognize request: whether it succeeded, where the token was read
 * from (e.g. "token" for the clipboard) and the reason ("success", "expired", "failed", ...).
 */
fun reportRecognizeRequest(success: Boolean, from: String?, reason: String?) {
    val params = JSONObject()
    params.put("status", if (success) 1 else 0)
    params.put("from", from ?: "")
    params.put("reason", reason ?: "")
    AppLogNewUtils.onEventV3("share_recognize_request", params)
}

/**
 * Reports a click on the recognized token dialog: where the token came from, its media type and
 * what was clicked (submit, close, cancel, other).
 */
fun reportRecognizePopupClick(model: j.g.x0.a.b.a.model.RecognizeTokenModel?, clickResult: String?) {
    val params = JSONObject()
    params.put("show_from", model?.from ?: "")
    params.put("media_type", model?.mediaType ?: 0)
    params.put("click_result", clickResult ?: "")
    addShareBaseParams(params)
    AppLogNewUtils.onEventV3("ug_sdk_share_recognize_popup_click", params)
}

/** Reports that a share panel (or a direct share in its place) was shown for the content. */
fun reportPanelShow(content: ShareContent?) {
    AppLogNewUtils.onEventV3("share_panel_show", shareEventParams(content))
}

/**
 * Reports a click on a share channel: whether the channel's share info was already applied to the
 * content, and the clicked item's name when it is not a channel of its own (null otherwise).
 */
fun reportChannelClick(content: ShareContent?, withShareInfo: Boolean, itemName: String?) {
    val params = shareEventParams(content)
    params.put("with_share_info", if (withShareInfo) 1 else 0)
    if (!itemName.isNullOrEmpty()) {
        params.put("item_name", itemName)
    }
    AppLogNewUtils.onEventV3("share_panel_click", params)
}

// ---- share media helpers (channels, image token share) ----

/** Thumbnails handed to a platform are at most this many pixels on their longer side. */
private const val THUMB_MAX_SIDE = 150

/** The size limit platforms put on a share thumbnail (WeChat: 32 KB). */
private const val THUMB_MAX_BYTES = 32 * 1024

/**
 * The bitmap as a platform thumbnail: scaled down to THUMB_MAX_SIDE, PNG when withAlpha (keeps
 * transparency) else JPEG, at falling quality until it fits THUMB_MAX_BYTES. Null when it can't be
 * encoded.
 */
fun compressBitmapForPlatform(bitmap: Bitmap?, withAlpha: Boolean): ByteArray? {
    if (bitmap == null || bitmap.isRecycled) {
        return null
    }
    val longer = maxOf(bitmap.width, bitmap.height)
    val thumb = if (longer > THUMB_MAX_SIDE) {
        val scale = THUMB_MAX_SIDE.toFloat() / longer
        Bitmap.createScaledBitmap(
            bitmap,
            maxOf(1, (bitmap.width * scale).toInt()),
            maxOf(1, (bitmap.height * scale).toInt()),
            true
        )
    } else {
        bitmap
    }
    return try {
        if (withAlpha) {
            ByteArrayOutputStream().use { out ->
                thumb.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.toByteArray()
            }
        } else {
            var quality = 90
            var bytes: ByteArray
            do {
                bytes = ByteArrayOutputStream().use { out ->
                    thumb.compress(Bitmap.CompressFormat.JPEG, quality, out)
                    out.toByteArray()
                }
                quality -= 10
            } while (bytes.size > THUMB_MAX_BYTES && quality > 10)
            bytes
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Writes the stream to dir/fileName (dir is made when missing); false when anything is missing or
 * the write fails. The stream is read to its end but not closed.
 */
fun saveStreamToFile(input: InputStream?, dir: String?, fileName: String?): Boolean {
    if (input == null || dir.isNullOrEmpty() || fileName.isNullOrEmpty()) {
        return false
    }
    val folder = File(dir)
    if (!folder.exists() && !folder.mkdirs()) {
        return false
    }
    return try {
        FileOutputStream(File(folder, fileName)).use { out ->
            input.copyTo(out)
            out.flush()
        }
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * Shares the images (with the content's title as subject) straight to the channel's app, or through
 * the system chooser when the channel has no app of its own.
 */
fun shareImagesToChannel(activity: Activity?, channel: ShareChannel?, content: ShareContent?, imageUris: ArrayList<Uri>?) {
    runShareTask(activity, channel, content, imageUris)
}

/**
 * Hands the content to the channel's app by a system share intent: its images (none, one or many)
 * with the title as subject, or its text and link when there is no image. False when no app takes
 * it.
 */
fun runShareTask(context: Context?, channel: ShareChannel?, content: ShareContent?, imageUris: ArrayList<Uri>?): Boolean {
    if (context == null) {
        return false
    }
    val intent = Intent()
    if (imageUris.isNullOrEmpty()) {
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        val text = listOf(content?.text, content?.targetUrl).filter { !it.isNullOrEmpty() }.joinToString("\n")
        intent.putExtra(Intent.EXTRA_TEXT, if (text.isEmpty()) content?.title ?: "" else text)
    } else if (imageUris.size == 1) {
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, imageUris[0])
    } else {
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.type = "image/*"
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
    }
    if (!content?.title.isNullOrEmpty()) {
        intent.putExtra(Intent.EXTRA_SUBJECT, content?.title)
    }
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return launchShareIntent(context, intent, channel, content?.title)
}

/**
 * Starts the share intent in the channel's app when it has one, else through the system chooser
 * titled title; false when no app takes it.
 */
fun launchShareIntent(context: Context?, intent: Intent, channel: ShareChannel?, title: String?): Boolean {
    if (context == null) {
        return false
    }
    val packageName = if (channel == null) null else ShareChannel.getSharePackageName(channel)
    val launch = if (packageName.isNullOrEmpty()) {
        Intent.createChooser(intent, title)
    } else {
        intent.setPackage(packageName)
    }
    if (context !is Activity) {
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    return try {
        context.startActivity(launch)
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }
}

/** dp in pixels on the context's display. */
fun dpToPx(context: Context?, dp: Float): Float {
    val density = context?.resources?.displayMetrics?.density ?: 1f
    return dp * density
}

/** Long share images wider than this are scaled down to it before they are shown or sent. */
private const val UPLOAD_MAX_WIDTH = 1080

/**
 * The bitmap scaled down (keeping its ratio) to at most UPLOAD_MAX_WIDTH pixels wide; a narrower
 * bitmap comes back as it is.
 */
fun scaleBitmapForUpload(bitmap: Bitmap): Bitmap {
    if (bitmap.isRecycled || bitmap.width <= UPLOAD_MAX_WIDTH) {
        return bitmap
    }
    val scale = UPLOAD_MAX_WIDTH.toFloat() / bitmap.width
    return Bitmap.createScaledBitmap(bitmap, UPLOAD_MAX_WIDTH, maxOf(1, (bitmap.height * scale).toInt()), true)
}

/** Reports whether a share panel came up (code 0) or not (1), and how long it took in ms. */
fun reportPanelShowResult(code: Int, duration: Long) {
    val params = JSONObject()
    params.put("status", code)
    params.put("duration", duration)
    AppLogNewUtils.onEventV3("share_panel_show_result", params)
}

/**
 * The callback of the Douyin authorization in flight, held softly while the Douyin app answers;
 * null when none is waiting.
 */
@JvmField
var authCallbackRef: SoftReference<AuthCallback>? = null

/**
 * The Douyin open-platform request for params: the basic and required scopes together as scope,
 * the optional ones apart, the kind of authorization as state, the page that takes the answer and
 * the extra arguments.
 */
fun buildAuthRequest(params: AuthorizeParams): Authorization.Request {
    val request = Authorization.Request()
    val scopes = LinkedHashSet<String>()
    params.scopes?.let { scopes.addAll(it) }
    params.requiredScopes?.let { scopes.addAll(it) }
    request.scope = scopes.joinToString(",")
    request.optionalScope = params.optionalScopes?.joinToString(",") ?: ""
    request.state = params.authType
    request.callerLocalEntry = params.activityName
    request.extras = params.extras
    return request
}

/**
 * A failed carrier one-key request: code and message, the scene (network) code and the request
 * type (1 number, 2 login token, 3 timeout), with the carrier's raw answer when there is one.
 */
fun createAuthResult(
    code: String?, message: String?, carrierType: String?, scene: Int, type: Int, data: JSONObject?
): AuthResult2 {
    val result = AuthResult2()
    result.errorCode = code
    result.errorDetail = message
    result.scene = scene
    result.type = type
    result.data = data
    return result
}

/** The fields every one-key login event carries. */
fun buildBaseEventJson(context: Context?): JSONObject {
    val json = JSONObject()
    json.put("params_for_special", "uc_login")
    json.put("passport-sdk-version", 2)
    return json
}

/**
 * A one-key request event: the carrier, the scene name when there is one, the network label and
 * the network code the request was made with.
 */
fun buildCarrierRequestJson(
    context: Context?, carrier: String?, scene: String?, netType: String?, networkCode: Int, callback: AuthCallback?
): JSONObject {
    val json = buildBaseEventJson(context)
    json.put("carrier", carrier ?: "")
    if (scene != null) {
        json.put("scene", scene)
    }
    json.put("network_log", netType ?: "")
    json.put("network", networkCode)
    return json
}

/**
 * A one-key answer event: the request fields, status 1 or 0, the error code and message of a
 * failure, the time it took in ms and the carrier's raw answer when given.
 */
fun buildCarrierResultJson(
    context: Context?, success: Boolean, errorCode: String?, errorMsg: String?, duration: Long, rawResult: String?,
    carrier: String?, scene: String?, netType: String?, networkCode: Int, callback: AuthCallback?
): JSONObject {
    val json = buildCarrierRequestJson(context, carrier, scene, netType, networkCode, callback)
    json.put("status", if (success) 1 else 0)
    if (!success) {
        json.put("error_code", errorCode ?: "")
        json.put("error_msg", errorMsg ?: "")
    }
    json.put("duration", duration)
    if (rawResult != null) {
        json.put("raw_result", rawResult)
    }
    return json
}

/**
 * Hands each line of the file at [path] to [parser] until it returns false or the file ends; a
 * file that cannot be read gives no lines.
 */
fun readFileLines(path: String, parser: app.cpu.LineParser) {
    try {
        java.io.BufferedReader(java.io.FileReader(path)).use { reader ->
            while (true) {
                val line = reader.readLine() ?: break
                if (!parser.parseLine(line)) {
                    break
                }
            }
        }
    } catch (e: java.io.IOException) {
        // Unreadable (e.g. missing under /proc or /sys): nothing to parse.
    }
}

/**
 * A code the server filled in: set and positive (an absent JSON int reads as 0).
 */
fun isValidCode(code: Int?): Boolean = code != null && code > 0

/**
 * The last_login_way the passport is told for a saved login of [type]: the saved type is the
 * passport's own login type (LoginInfoCall looks saved logins up by it), so it goes as it is.
 */
fun mapResultCode(type: Int): Int = type

/** A reader over the file, or null when it can't be opened. */
fun openReader(file: File): java.io.BufferedReader? = try {
    java.io.BufferedReader(java.io.FileReader(file))
} catch (e: Exception) {
    null
}

/** Closes the reader, if any, ignoring a failure. */
fun closeReaderQuietly(reader: java.io.BufferedReader?) {
    try {
        reader?.close()
    } catch (e: Exception) {
    }
}

// background: the network engine's helpers (request throttling, the dispatch config)

/** Whether path starts with one of the non-empty prefixes. */
fun matchesPrefixSet(path: String, prefixes: Set<String>?): Boolean =
    prefixes?.any { it.isNotEmpty() && path.startsWith(it) } ?: false

/** Keeps one part (by type) of the network config where the app's other processes read it. */
fun saveMelverenConfig(context: Context, type: Int, value: String?) {
    context.getSharedPreferences("melveren_multi_process", Context.MODE_MULTI_PROCESS).edit()
        .putString("melveren_config_$type", value ?: "").commit()
}

/** The part of the network config saved under type, or "". */
fun getMelverenConfigByType(context: Context, type: Int): String =
    context.getSharedPreferences("melveren_multi_process", Context.MODE_MULTI_PROCESS)
        .getString("melveren_config_$type", "") ?: ""

/**
 * The process's power monitor, built from the application context on first use.
 */
fun getCacheInstance(context: Context): app.power.monitor.PowerMonitor =
    app.power.monitor.PowerMonitor.instance ?: synchronized(app.power.monitor.PowerMonitor::class.java) {
        app.power.monitor.PowerMonitor.instance
            ?: app.power.monitor.PowerMonitor(context).also { app.power.monitor.PowerMonitor.instance = it }
    }
