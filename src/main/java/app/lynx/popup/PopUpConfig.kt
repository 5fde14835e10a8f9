/*
 * Settings for one pop-up. Only extras and maskColor lack defaults, so every construction must
 * pass them. extraBundle is the only field that can be reassigned after construction. radius
 * defaults to -1 and animationDuration to 300, while most other fields default to zero, false,
 * empty or null. Being a data class, it supports copy with changed fields and compares by value.
 */
package app.lynx.popup

import android.net.Uri
import android.os.Bundle
import org.json.JSONObject

/**
 * 弹窗配置信息类
 */
data class PopUpConfig(
    val mode: Int = 0,
    val extras: JSONObject,
    val silentLoad: Boolean = true,
    val triggerOrigin: Int = 0,
    val schema: Uri = Uri.EMPTY,
    val showClose: Boolean = false,
    val width: Int = 0,
    val height: Int = 0,
    val touchLimit: Int = 0,
    val maskColor: String,
    val closeByMask: Boolean = false,
    val closeByGesture: Boolean = false,
    val keyboardStyle: JSONObject? = null,
    val style: JSONObject? = null,
    val blockBackPress: Boolean = false,
    val listenKeyboard: Boolean = false,
    val lastContainerID: String = "",
    var extraBundle: Bundle? = null,
    val screenWidth: Int? = null,
    val screenHeight: Int? = null,
    val ensureShowOnForeground: Boolean = false,
    val showLoading: Boolean = false,
    val showError: Boolean = false,
    val showBack: Boolean = false,
    val radius: Int = -1,
    val closeByMaskUntilLoaded: Boolean = false,
    val exitAnimateType: String = "",
    val allowClosed: Boolean = true,
    val disableExtraUX: Boolean = false,
    val bid: String = "",
    val channelId: String = "",
    val bundleId: String = "",
    val isAppUpdatePopUp: Boolean = false,
    val animationDuration: Int = 300
) {
    /** The route's pop-up type; its value is the fragment's mode. */
    enum class Type(val value: Int) {
        /**
         * The config's default mode of 0 matches CENTER. No conversion from an int back to a Type
         * is defined here, so a mode outside 0 to 3 has no matching Type.
         */
        CENTER(0), BOTTOM(1), BOTTOM_BACK(2), RIGHT(3)
    }
}
