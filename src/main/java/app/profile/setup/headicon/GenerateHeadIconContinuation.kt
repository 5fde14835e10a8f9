/*
 * Returns the Uri of a gesture's avatar PNG, asking Unity to render avatars only when the
 * per-account head icon directory lacks that file. A cached file returns at once, with no loading
 * indicator shown. Otherwise the indicator is shown on the main thread and requestAvatarImg
 * receives the pose count and directory as JSON. A 2xx code yields the expected file's Uri, and
 * any other code gives null.
 */
package app.profile.setup.headicon

import android.net.Uri
import app.hybrid.monitor.util.CommonUtils
import app.ui.base.BaseFragment
import com.bytedance.android.pi.log.PiLog
import com.bytedance.pi.android.unity.bridge.BridgeResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pi.unity.bridge.handlers.UnityBridge

internal suspend fun generateHeadIconContinuation(
    gestureId: String,
    fragment: BaseFragment,
    msgId: Int,
): Uri? {
    val dir = HeadIconUtils.getHeadIconDir()
    val file = File(dir, "$gestureId.png")
    if (file.exists()) {
        return Uri.fromFile(file)
    }

    withContext(Dispatchers.Main) {
        CommonUtils.showLoadingFromRes(fragment, msgId)
    }

    val jsonObject = JSONObject()
    jsonObject.put("poseCount", 6)
    jsonObject.put("path", HeadIconUtils.getHeadIconDir().absoluteFile)
    val json = jsonObject.toString()
    val res: BridgeResponse = UnityBridge.callUnityHard("requestAvatarImg", json)

    if (res.code !in 200..299) {
        PiLog.e("Profile@Pi", "HeadIconUtils.generateHeadIcon failed, res = $res")
        return null
    }
    return Uri.fromFile(file)
}
