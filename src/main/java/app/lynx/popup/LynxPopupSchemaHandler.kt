/*
 * Turns a popup schema URI into a PopUpConfig and shows it as a PopUpFragment on the caller's
 * FragmentActivity, and closes such popups again by container id. openSchema reads the query
 * parameters and the config bundle and resolves type, size, radius and mask colour. It then either
 * shows the fragment at once, or first fetches the template named by the url parameter through
 * TemplateManager and shows it on success. The popupShown field is shared by openSchema, its async
 * callbacks and shouldIntercept, so that only one app-update popup is open at a time.
 */
package app.lynx.popup

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Bundle
import app.template.bullet.TemplateManager
import valbera.display.DisplayUtils
import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo
import app.template.channel.request.UrlRequest
import valbera.resource.dismiss.ResourceDismisser
import valbera.resource.loader.ResourceResultListener
import loader.resource.LoaderFilter
import loader.resource.base.BaseLoader
import loader.resource.config.LoaderRegistry
import loader.resource.config.ResourceChannel
import loader.resource.config.ResourceLoaderOptions
import loader.resource.schema.SchemaConfig
import androidx.fragment.app.FragmentActivity
import org.json.JSONObject

/**
 * The factory lambda is handed to PopUpFragment.Factory.create each time a popup is shown.
 */
class LynxPopupSchemaHandler(var createValbeRaPopUpFragment: () -> PopUpFragment) : BaseLoader(), LoaderFilter {

    /**
     * Looks first among live fragments, then among closed ones still held in closedFragments. Any
     * match is closed with the JSB reason and the call returns true; otherwise it returns false.
     */
    override fun shouldIntercept(containerId: String): Boolean {
        val target = PopUpFragment.Factory.findByContainerId(containerId)
            ?: PopUpFragment.closedFragments.firstOrNull { it.containerID == containerId }

        if (target != null) {
            // Clearing the flag lets the next app-update schema open a new popup.
            if (target.config.isAppUpdatePopUp) {
                popupShown = false
            }

            target.closeWithReason(PopUpFragment.CloseReason.JSB)

            return true
        }

        return false
    }

    override fun getBid(): String {
        // Same bid as the one given to PopUpConfig, which also becomes the template request
        // channel.
        return "valbera";
    }

    /**
     * Set by openSchema to whether the last accepted popup is an app-update one. While it is true,
     * further app-update schemas are accepted but not shown.
     */
    var popupShown = false;

    override fun openSchema(
        context: Context,
        schema: Uri,
        config: SchemaConfig
    ): Boolean {
        var activity: Activity? = null
        // Walks the ContextWrapper chain to the first Activity. Any exception leaves activity
        // null, so the call returns false.
        try {
            var ctx: Context = context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) {
                    activity = ctx
                    break
                }
                ctx = ctx.baseContext
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }
        if (activity == null) {
            return false
        }
        // Fragments need a FragmentActivity, so a plain Activity is rejected.
        val hostActivity = (activity as? FragmentActivity) ?: return false
        val bundle: Bundle = config.bundle

        // A non-numeric value is treated as absent. Numeric "type" wins over
        // "popup_enter_type", and unknown numbers fall back to CENTER.
        val typeInt: Int? = schema.getQueryParameter("type")?.toIntOrNull()
        var type: PopUpConfig.Type? = when(typeInt) {
            null -> null
            0 -> PopUpConfig.Type.CENTER
            1 -> PopUpConfig.Type.BOTTOM
            2 -> PopUpConfig.Type.RIGHT
            else -> PopUpConfig.Type.CENTER
        }
        if (type == null) {
            type = when(schema.getQueryParameter("popup_enter_type")) {
                "center" -> PopUpConfig.Type.CENTER
                "bottom" -> PopUpConfig.Type.BOTTOM
                "right" -> PopUpConfig.Type.RIGHT
                else -> null
            }
        }
        if (type == null) {
            type = PopUpConfig.Type.CENTER
        }

        val triggerOriginInt = schema.getQueryParameter("trigger_origin")?.toInt() ?: 0
        val triggerOrigin = triggerOriginInt

        // Flags compared with "1" default to false when absent. Those compared with != "0"
        // (loading, error, silent load, allowClosed) default to true.
        val showClose = schema.getQueryParameter("show_close") == "1"
        var maskColor = schema.getQueryParameter("mask_color") ?: "#00000000"
        val closeByMask = schema.getQueryParameter("close_by_mask") == "1"
        val closeByGesture = schema.getQueryParameter("close_by_gesture") == "1"
        val blockBackPress = schema.getQueryParameter("block_back_press") == "1"
        val listenKeyboard = schema.getQueryParameter("listen_keyboard") == "1"
        val originContainerID = schema.getQueryParameter("origin_container_id") ?: ""

        // -1 marks a size as unset throughout the sizing steps below.
        var popUpWidth = schema.getQueryParameter("width")?.toInt() ?: -1
        var popUpHeight = schema.getQueryParameter("height")?.toInt() ?: -1
        val popUpWidthPercentage = schema.getQueryParameter("width_percent")?.toInt() ?: -1
        val popUpHeightPercentage = schema.getQueryParameter("height_percent")?.toInt() ?: -1
        val aspectRatio: Number = schema.getQueryParameter("aspect_ratio")?.toDouble() ?: -1
        val touchLimit = schema.getQueryParameter("touch_limit")?.toInt() ?: 0

        val showOnForeground = schema.getQueryParameter("show_on_foreground") == "1"
        val showLoading = schema.getQueryParameter("show_loading") != "0"
        val showError = schema.getQueryParameter("show_error") != "0"
        val showBackButton = schema.getQueryParameter("show_back") == "1"
        val silentLoad = schema.getQueryParameter("silent_load") != "0"
        val radius = schema.getQueryParameter("radius")?.toInt() ?: -1
        val maskCloseUntilLoaded = schema.getQueryParameter("mask_close_until_loaded") == "1"
        val allowClosed = schema.getQueryParameter("allowClosed") != "0"
        val exitAnimateType = schema.getQueryParameter("exitAnimateType") ?: ""
        val disableExtraUX = schema.getQueryParameter("disable_extra_ux") == "1"

        // Channel and bundle ids come from the config bundle, not the URI, and default to empty.
        val xChannel: String = bundle.getString("x_channel", "")
        val xBundle: String = bundle.getString("x_bundle", "")

        val isAppUpdate = schema.getQueryParameter("app_update_popup") != null && schema.getQueryParameter("app_update_popup").equals("1")
        val animateDuration = schema.getQueryParameter("animate_duration")?.toInt() ?: 300

        // Gesture-closable bottom popups use the BOTTOM_BACK type instead.
        if (closeByGesture && type.value == PopUpConfig.Type.BOTTOM.value) {
            type = PopUpConfig.Type.BOTTOM_BACK
        }

        // A percentage of 100 counts as unset, like -1. Example: width_percent=80 on a screen
        // width of 360 gives 288, which is then converted by dpToPx like an explicit width.
        if (popUpWidth == -1 && popUpWidthPercentage != -1 && popUpWidthPercentage != 100) {
            // 计算 Lynx 视图的宽度。
            popUpWidth = (DisplayUtils.getScreenSize(hostActivity).width * popUpWidthPercentage / 100.toDouble()).toInt()
        }

        if (popUpWidth != -1) {
            popUpWidth = DisplayUtils.dpToPx(popUpWidth, hostActivity)
        }

        // With an aspect ratio and a known width, height is the ratio times the already converted
        // width, e.g. 1.5 × 600 = 900. In that case height and height_percent are ignored.
        if (aspectRatio != -1 && popUpWidth != -1) {
            popUpHeight = ((aspectRatio as Double) * popUpWidth).toInt()
        } else {
            if (popUpHeight == -1 && popUpHeightPercentage != -1 && popUpHeightPercentage != 100) {
                // 计算 Lynx 视图的高度。
                popUpHeight =
                    (DisplayUtils.getScreenSize(hostActivity).height * popUpHeightPercentage / 100.toDouble()).toInt()
            }
        }

        // Skips conversion when the height came from the aspect ratio, since the width it was
        // built from was already converted.
        if (popUpHeight != -1 && (aspectRatio == -1 || popUpWidth == -1)) {
            popUpHeight = DisplayUtils.dpToPx(popUpHeight, hostActivity)
        }

        val globalPropsObj = JSONObject()
        val realTouchLimit = if (touchLimit > 0) DisplayUtils.dpToPx(touchLimit, hostActivity) else 0

        // Reorders #RRGGBBAA into Android's #AARRGGBB, so "#11223344" becomes "#44112233". The
        // default "#00000000" is unchanged by the swap.
        if (maskColor.length == 8 || maskColor.length == 9) {
            if (maskColor.startsWith("#")) {
                maskColor = maskColor.drop(1)
            }
            // 手机 Hex 转换
            val correctHex = maskColor.takeLast(2) + maskColor.dropLast(2)
            maskColor = "#$correctHex"
        }

        val popupInfoObj = JSONObject()
        val extraInfo = JSONObject()
        // When a size is unset, the full screen size passed through dpToPx is supplied as a
        // preset; otherwise the preset is null.
        val preSetPopUpWidth = if (popUpWidth == -1) DisplayUtils.dpToPx(DisplayUtils.getScreenSize(hostActivity).width, hostActivity) else null
        val preSetPopUpHeight = if (popUpHeight == -1) DisplayUtils.dpToPx(DisplayUtils.getScreenSize(hostActivity).height, hostActivity) else null
        // Only positive radii are converted; zero and -1 pass through as they are.
        val preSetRadius = if (radius > 0) DisplayUtils.dpToPx(radius, hostActivity) else radius
        val popUpConfig = PopUpConfig(type.value, globalPropsObj,
            silentLoad,
            triggerOrigin, schema, showClose, popUpWidth, popUpHeight,
            realTouchLimit, maskColor, closeByMask, closeByGesture, popupInfoObj, extraInfo,
            blockBackPress, listenKeyboard, originContainerID, null, preSetPopUpWidth,
            preSetPopUpHeight, showOnForeground, showLoading, showError, showBackButton,
            preSetRadius, maskCloseUntilLoaded, exitAnimateType, allowClosed,
            disableExtraUX, bid = "valbera", channelId = xChannel, bundleId = xBundle, isAppUpdatePopUp = isAppUpdate, animationDuration = animateDuration)


        // An app-update popup is already open, so this one is dropped while still reporting
        // success.
        if (popupShown && popUpConfig.isAppUpdatePopUp) {
            return true
        }

        // Any non-app-update schema resets the flag to false.
        popupShown = popUpConfig.isAppUpdatePopUp

        if (popUpConfig.silentLoad) {
            // Load the template first and show the popup once it is available
            val options = ResourceLoaderOptions()
            // Template fetch options: timeout 3, with the GECKO, CDN and BUILTIN channels listed
            // in that order.
            options.timeout = 3
            options.loaderConfig = LoaderRegistry(false).apply {
                loaders = listOf(
                    ResourceChannel.GECKO,
                    ResourceChannel.CDN,
                    ResourceChannel.BUILTIN,
                )
            }
            // A missing url parameter yields an empty request URL.
            val urlReq = UrlRequest(popUpConfig.schema.getQueryParameter("url") ?: "")
            urlReq.channel = popUpConfig.bid
            urlReq.config = options

            TemplateManager.getTemplate2(urlReq, object : ResourceResultListener {
                override fun onSuccess(successInfo: TemplateSuccessInfo) {
                    // Exceptions while creating or showing the fragment are swallowed here,
                    // because openSchema has already returned.
                    runCatching {
                        PopUpFragment
                            .Factory
                            .create(hostActivity, popUpConfig, createValbeRaPopUpFragment)
                            .show(hostActivity.supportFragmentManager, "ValbeRaPopUp")
                    }
                }

                override fun onFailure(failInfo: TemplateFailInfo) {
                    // On failure, the schema is dismissed and removed through ResourceDismisser.
                    // The app-update flag is also released so that a later attempt can show.
                    val dismisser = ResourceDismisser
                    dismisser.dismiss(popUpConfig.schema)
                    dismisser.remove(popUpConfig.schema)
                    if (popUpConfig.isAppUpdatePopUp) {
                        popupShown = false
                    }
                }
            })
        } else {
            // Show the popup right away
            runCatching {
                PopUpFragment
                    .Factory
                    .create(hostActivity, popUpConfig, createValbeRaPopUpFragment)
                    .show(hostActivity.supportFragmentManager, "ValbeRaPopUp")
            }.onFailure {
                // The return inside this inline handler exits openSchema with false after
                // releasing the flag.
                it.printStackTrace()
                if (popUpConfig.isAppUpdatePopUp) {
                    popupShown = false
                }
                return false
            }
        }

        // True is returned even when the popup is still loading.
        return true
    }
}
