/*
 * Exposes a public, synchronous bridge method named "toast" that shows a toast in the caller's
 * activity and reports the outcome as a BridgeResult. Validation runs first. Empty text or a
 * missing activity returns an ERROR result whose status names the cause and whose data is an empty
 * JSONObject, each logged through BridgeReporter.logDebug. Otherwise the toast is shown, with an
 * icon picked from icon_type.
 */
package bridge

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.bridge.BridgeReporter
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import app.ui.room.ToastUtils
import app.hybrid.monitor.util.CommonUtils
import bridge.annotation.BridgeArg
import bridge.annotation.BridgeMethod
import bridge.annotation.BridgeParam
import com.bytedance.android.pi.R
import org.json.JSONObject

/**
 * Toast
 */
class ToastBridgeModule {

    @BridgeMethod(value = "toast", privilege = "public", sync = "SYNC")
    fun toast(
        @BridgeParam bridgeContext: BridgeHost,
        @BridgeArg("text") text: String?,
        @BridgeArg("icon_type") icon_type: String?
    ): BridgeResult {
        //parameter 'text' was null
        val result : BridgeResult

        // Checked before the activity, so a call with empty text and no activity reports the text
        // error.
        if(CommonUtils.isEmptyString(text)){
            val errorData = JSONObject()
            BridgeReporter.logDebug("BridgeResult", "createErrorResult " + "text can not be null" + " " + errorData)
            val errorResult = BridgeResult()
            errorResult.code = BridgeResult.StatusCode.ERROR.value
            if (!TextUtils.isEmpty("text can not be null")) {
                errorResult.status = "text can not be null"
            }
            errorResult.data = errorData
            return errorResult
        }

        if (null == bridgeContext.activity) {
            val errorData = JSONObject()
            BridgeReporter.logDebug("BridgeResult", "createErrorResult " + "Activity is null" + " " + errorData)
            val errorResult = BridgeResult()
            errorResult.code = BridgeResult.StatusCode.ERROR.value
            if (!TextUtils.isEmpty("Activity is null")) {
                errorResult.status = "Activity is null"
            }
            errorResult.data = errorData
            return errorResult
        }

        if(text != null){
            val activity: Activity  = bridgeContext.activity!! //potential null pointer access
            // Any exception while loading the drawable or showing the toast is swallowed and the
            // method still returns SUCCESS. SUCCESS therefore means the inputs passed validation,
            // not that a toast appeared.
            try {
                if (!CommonUtils.isEmptyString(text)) {
                    if(!CommonUtils.isEmptyString(icon_type)){
                        // Only the one string compared here selects the done icon. Any other
                        // non-empty value, for example "error", selects the close icon.
                        val iconRid: Int = if ("com.ss.android.bridge.api.util" == icon_type) {
                            R.drawable.doneicon_popup_textpage
                        } else {
                            R.drawable.close_popup_textpage
                        }
                        val drawable: Drawable? = activity.resources?.getDrawable(iconRid)
                        // When the drawable lookup gives null, the text is still shown, with no
                        // icon, through showShort.
                        if (drawable != null) {
                            ToastUtils.showToast(activity, text, drawable, 1500)
                        } else {
                            ToastUtils.showShort(activity, text)
                        }
                    }else{
                        ToastUtils.showShort(activity, text)
                    }
                }
            }catch (e : Exception){

            }
        }


        val successData = JSONObject()
        BridgeReporter.logDebug("BridgeResult", "createSuccessResult " + "success" + " " + successData)
        result = BridgeResult()
        result.code = BridgeResult.StatusCode.SUCCESS.value
        if (!TextUtils.isEmpty("success")) {
            result.status = "success"
        }
        result.data = successData
        return result
    }
}
