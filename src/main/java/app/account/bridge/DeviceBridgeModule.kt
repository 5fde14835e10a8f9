/*
 * Exposes two JavaScript-bridge methods on a singleton. device.takePhoto requests storage
 * permission, plus camera permission when asked, and then opens the media chooser for a result.
 * device.uploadPhoto uploads a local image and answers the caller with its URI. takePhoto keeps
 * one ImageBridgeHandler in pickerState, points its callback at the current bridge context, and
 * starts the chooser through a headless result fragment, so picked media returns through
 * ImageResultHandler. uploadPhoto runs on GlobalScope and awaits uploadFile, which turns the
 * uploader's callbacks into a suspend call.
 */
package app.account.bridge

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.browser.bridge.result.ImageBridgeHandler
import app.browser.bridge.result.ImageResultHandler
import app.browser.bridge.result.ResultFlags
import app.browser.bridge.result.fragment.ActivityLaunchTask
import app.browser.bridge.result.fragment.ActivityResultFragment
import app.browser.bridge.result.fragment.ActivityResultDelegate
import app.browser.bridge.result.fragment.fragmentsByManager
import app.browser.bridge.result.fragment.mainHandler
import app.browser.bridge.result.fragment.SupportActivityResultFragment
import app.bridge.BridgeReporter
import com.bytedance.android.pi.main.browser.bridge.module.utils.forresult.ActivityBackWrapper
import app.bridge.config.BridgeHost as BridgeContext
import app.bridge.config.BridgeResult
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.ContextDialogAction
import app.im.avatar.NoOpDialogAction
import app.image.upload.ImageUploader
import app.image.upload.UploadCallback
import app.image.upload.UploadException
import app.image.upload.UploadImageInfo
import app.mediachooser.config.ChooserConfig
import app.mediachooser.config.ImageLoaderType
import app.permission.PermissionHelper
import app.router.RouteUtils
import app.ui.dialog2.StyleSelectionDialog
import bridge.annotation.BridgeArg
import bridge.annotation.BridgeMethod
import bridge.annotation.BridgeParam
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.bytedance.knot.base.Context as KnotContext
import com.bytedance.mediachooser.MediaChooserActivity
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.bytedance.mediachooser.image.ImagePreviewActivity
import com.bytedance.mediachooser.video.VideoPreviewActivity
import com.facebook.drawee.backends.pipeline.Fresco
import com.ss.android.bridge.api.util.BridgeCallbacker
import com.ss.android.bridge.api.util.BridgeUtil
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import ui.imageloader.fresco.FrescoImageLoader

object DeviceBridgeModule {

    /**
     * Suspends until the uploader calls back. A success resumes with info.uri. An error resumes
     * with the given exception or, when that is null, with an UploadException built from the code
     * and message. suspendCoroutine accepts one resume per continuation, and a second resume
     * throws IllegalStateException.
     */
    suspend fun uploadFile(path: String, serviceName: Int) =
        suspendCoroutine<String> { continuation ->
            ImageUploader.Builder().apply {
                // The upload is built for exactly one path, so one URI comes back.
                fromBitmaps = true
                imagePaths = arrayOf(path)
                serviceId = serviceName
                callback = object : UploadCallback() {
                    override fun onProgress(info: UploadImageInfo) {
                        continuation.resumeWithException(info.error ?: UploadException(-101, "unknown"))
                    }

                    override fun onSuccess(info: UploadImageInfo) {
                        continuation.resume(info.uri!!)
                    }

                    override fun onError(code: Long, message: String, exception: Exception?) {
                        continuation.resumeWithException(exception ?: UploadException(code, message))
                    }
                }
            }.build().start()
        }

    /**
     * Defaults apply when the JavaScript arguments are absent: mode "photo", up to 9 images,
     * camera allowed.
     */
    @BridgeMethod(value = "device.takePhoto", privilege = "public")
    fun takePhoto(
        @BridgeParam bridgeContext: BridgeContext,
        @BridgeArg(defaultString = "photo", value = "mode") mode: String,
        @BridgeArg(defaultInt = 9, value = "max_images_count") maxImagesCount: Int,
        @BridgeArg(defaultBoolean = true, value = "allow_take_photo") allowTakePhoto: Boolean,
    ) {
        val activity = bridgeContext.activity
        if (activity == null) {
            bridgeContext.respond(BridgeUtil.createContextNullErrorResult())
        }
        // ChooserConfig is global, so this loader choice applies to every later chooser launch as
        // well, not only this one.
        ChooserConfig.apply {
            loaderType = ImageLoaderType.FRESCO
            if (loaderType != null) {
                imageLoader = FrescoImageLoader()
            }
        }
        // Fresco is set up only once for the chooser's image loading
        if (!ResultFlags.enabled) {
            Fresco.initialize(CommonUtils.getAppContext())
            // The flag is set only after initialize returns, so later takePhoto calls skip
            // initialization; any other code reading ResultFlags.enabled sees the same state.
            ResultFlags.enabled = true
        }
        // Storage permission is always requested, and camera permission is added only when the
        // camera tile will be shown.
        val needs = mutableListOf<String>()
        needs.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (allowTakePhoto) {
            needs.add(Manifest.permission.CAMERA)
        }
        if (activity != null) {
            // The settings-dialog title is chosen here so both denial handlers name the
            // permissions that were actually requested.
            val goToSysSettingsTitle =
                if (allowTakePhoto) R.string.permission_storage_and_camera_go_sys_settings_title
                else R.string.permission_storage_go_sys_settings_title

            // The first lambda runs on grant; the other two are denial handlers with identical
            // bodies.
            PermissionHelper.requestPermissions(activity, "", needs.toTypedArray(), {
                // The handler is created once and then reused by every later takePhoto call on
                // this object.
                if (pickerState == null) {
                    pickerState = ImageBridgeHandler().apply {
                        listener = this
                    }
                }
                // A negative count falls back to 4, so -1 gives 4, while 0 and 9 pass through
                // unchanged.
                val maxCount = if (maxImagesCount < 0) 4 else maxImagesCount
                pickerState?.let { handler ->
                    handler.callback = BridgeCallbacker(bridgeContext)
                    // The activity is held weakly from here on, so the chooser setup does not keep
                    // it alive.
                    val activityRef = WeakReference<Activity>(activity)
                    val fragmentRef = WeakReference<Fragment?>(null)
                    val bundle: Bundle?
                    val intent: Intent?
                    val hostActivity = activityRef.get()
                    // When the activity is gone, intent and bundle both stay null and the
                    // null-safe calls below do nothing.
                    if (hostActivity != null) {
                        // Route the chooser schema to its activity
                        val schema = "//mediachooser/chooser"
                        intent = when {
                            RouteUtils.isSameRoute(schema, "//mediachooser/chooser") ->
                                Intent(hostActivity, MediaChooserActivity::class.java)
                            RouteUtils.isSameRoute(schema, "//mediachooser/imagepreview") ->
                                Intent(hostActivity, ImagePreviewActivity::class.java)
                            RouteUtils.isSameRoute(schema, "//mediachooser/videopreview") ->
                                Intent(hostActivity, VideoPreviewActivity::class.java)
                            else -> null
                        }
                        // The bundle starts empty and is merged into the intent only when both
                        // exist.
                        bundle = Bundle()
                    } else {
                        bundle = null
                        intent = null
                    }
                    // The event name tags the chooser launch as coming from this bridge method.
                    intent?.putExtra("event_name", "JsBridge_takePhoto")
                    intent?.putExtra("gd_ext_json", null as String?)
                    // The chooser config is sent as an intent extra. maxImageCount follows the
                    // caller's count, while maxSelectCount stays fixed at 9 and video counts are
                    // 0.
                    val config = ImageChooserConfig()
                    config.showCamera = allowTakePhoto
                    config.showGif = true
                    config.maxImageCount = maxCount
                    config.minImageCount = 1
                    config.minSelectCount = 1
                    config.maxVideoDuration = 900000
                    config.minVideoDuration = 3000
                    config.maxFileSize = 262144000
                    config.enableMultiSelect = false
                    config.enablePreview = false
                    config.maxSelectCount = 9
                    config.enableCompress = false
                    config.maxVideoCount = 0
                    config.minVideoCount = 0
                    intent?.putExtra("media_chooser_config", config)
                    // ImageResultHandler wraps the shared handler, so the activity result reaches
                    // the BridgeCallbacker set above.
                    val resultHandler = ImageResultHandler(handler)
                    if (bundle != null && intent != null) {
                        intent.putExtras(bundle)
                    }
                    val fragment = fragmentRef.get()
                    if (fragment != null) {
                        // Host the result callback in a headless assist fragment
                        val childFragmentManager = fragment.childFragmentManager
                        // The assist fragment is looked up by tag first, so repeated calls reuse
                        // one fragment per child manager.
                        var assistFragment = childFragmentManager
                            .findFragmentByTag("com.ss.android.bridge_base.AssistFragment") as? SupportActivityResultFragment
                        if (assistFragment == null) {
                            assistFragment = SupportActivityResultFragment()
                            // commitNowAllowingStateLoss attaches the fragment synchronously, so
                            // it can start an activity right away.
                            childFragmentManager.beginTransaction()
                                .add(assistFragment, "com.ss.android.bridge_base.AssistFragment")
                                .commitNowAllowingStateLoss()
                        }
                        // Each launch replaces the fragment's result delegate, so only the newest
                        // resultHandler receives the result.
                        @Suppress("UNCHECKED_CAST")
                        assistFragment.onActivityResult = ActivityResultDelegate(resultHandler as (ActivityBackWrapper) -> Unit)
                        // Audit hook around the activity launch
                        val knotContext = KnotContext.createInstance(
                            assistFragment, null,
                            "com/bytedance/android/pi/main/browser/bridge/module/utils/forresult/RxActivityKt",
                            "startV4ActivityWithCallBack", ""
                        )
                        // The launch intent is reported first. When interceptMarketJump returns
                        // true, a toast is shown instead and no activity starts.
                        InstallApkEventMonitor.report("request_startActivity_knot", intent)
                        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                            (knotContext.targetObject as SupportActivityResultFragment).startActivityForResult(intent, 103)
                        } else {
                            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
                        }
                    } else {
                        val launchActivity = activityRef.get()
                        if (launchActivity != null) {
                            // This is the platform FragmentManager of the activity, not the
                            // support one used in the fragment branch.
                            val fragmentManager = launchActivity.fragmentManager
                            // The ObjectRef box lets the posted launch task read whichever
                            // fragment was found, reused or created below.
                            val holder = Ref.ObjectRef<ActivityResultFragment?>()
                            holder.element = fragmentManager
                                .findFragmentByTag("com.ss.android.bridge_base.AssistFragment") as? ActivityResultFragment
                            if (holder.element == null) {
                                // Reuse a fragment already queued for this manager before adding a new one
                                val cache = fragmentsByManager
                                // A tag lookup misses a fragment whose commitAllowingStateLoss has
                                // not run yet, so the cache keyed by manager prevents adding a
                                // second one.
                                holder.element = cache[fragmentManager]
                                if (holder.element == null) {
                                    val created = ActivityResultFragment()
                                    holder.element = created
                                    cache[fragmentManager] = created
                                    fragmentManager.beginTransaction()
                                        .add(created, "com.ss.android.bridge_base.AssistFragment")
                                        .commitAllowingStateLoss()
                                }
                            }
                            // The launch is posted as a later main-thread message rather than run
                            // inline, after the add transaction above has been queued.
                            mainHandler.value
                                .post(ActivityLaunchTask(fragmentManager, holder, intent, 103, resultHandler))
                        }
                    }
                }
            }, {
                // On denial, the caller gets a no-privilege result first, and then a
                // non-cancelable dialog offers to open the system settings.
                bridgeContext.respond(BridgeUtil.createNoPrivilegeEmptyDataResult("no camera permission"))
                val context: Context = activity
                val builder = StyleSelectionDialog.Builder(context)
                builder.setTitle(context.getString(goToSysSettingsTitle))
                builder.backCancelable = false
                builder.setLeftText(context.getString(R.string.common_cancel))
                builder.setRightText(context.getString(R.string.room_detail_btn_grant_perm))
                builder.leftListener = NoOpDialogAction
                // The right button's action is built from this context; the left button does
                // nothing beyond closing.
                builder.rightListener = ContextDialogAction(context)
                builder.build().show()
            }) {
                // The second denial handler repeats the first one exactly: same response, same
                // dialog.
                bridgeContext.respond(BridgeUtil.createNoPrivilegeEmptyDataResult("no camera permission"))
                val context: Context = activity
                val builder = StyleSelectionDialog.Builder(context)
                builder.setTitle(context.getString(goToSysSettingsTitle))
                builder.backCancelable = false
                builder.setLeftText(context.getString(R.string.common_cancel))
                builder.setRightText(context.getString(R.string.room_detail_btn_grant_perm))
                builder.leftListener = NoOpDialogAction
                builder.rightListener = ContextDialogAction(context)
                builder.build().show()
            }
        }
    }

    /**
     * Uploads the image at path to the upload service picked by serviceName and responds with its
     * URI in data.uri.
     */
    @BridgeMethod("device.uploadPhoto")
    fun uploadPhoto(
        @BridgeParam bridgeContext: BridgeContext,
        @BridgeArg("path") path: String,
        @BridgeArg("serviceName") serviceName: Int,
    ) {
        // Held outside the coroutine; it is only assigned after uploadFile resumes successfully.
        var updateUri: String? = null
        // An empty path is rejected at once, with no upload and no coroutine started.
        if (CommonUtils.isEmptyString(path)) {
            bridgeContext.respond(BridgeUtil.createErrorEmptyDataResult("resource_id is empty"))
            return
        }
        // The upload runs in GlobalScope, so it is not cancelled when the page or activity goes
        // away, and respond is called from the coroutine.
        GlobalScope.launch {
            try {
                updateUri = uploadFile(path, serviceName)
                val json = JSONObject()
                // The success payload carries the uri together with the success code and message,
                // and it becomes result.data.
                CommonUtils.safePut(json, "uri", updateUri)
                CommonUtils.safePut(json, "code", BridgeResult.StatusCode.SUCCESS.value)
                CommonUtils.safePut(json, "message", "success")
                BridgeReporter.logger.log("BridgeResult", "createSuccessResult $json success")
                // The result code is SUCCESS and its status is the literal "success".
                val result = BridgeResult()
                result.code = BridgeResult.StatusCode.SUCCESS.value
                if (!TextUtils.isEmpty("success")) {
                    result.status = "success"
                }
                result.data = json
                bridgeContext.respond(result)
            } catch (e: Exception) {
                // Any exception from uploadFile, including an UploadException from onError, ends
                // here and yields an ERROR result with status "error" and no data.
                PiLog.e("DeviceBridgeModule", "uploadBitmap: failed", e)
                val reason = "error"
                BridgeReporter.logger.log("BridgeResult", "createErrorResult null $reason")
                val result = BridgeResult()
                result.code = BridgeResult.StatusCode.ERROR.value
                if (!TextUtils.isEmpty(reason)) {
                    result.status = reason
                }
                bridgeContext.respond(result)
            }
        }
    }

    /**
     * A shared handler set lazily by takePhoto; each call overwrites its callback, so a newer
     * request takes over where results are delivered.
     */
    var pickerState: ImageBridgeHandler? = null
}
