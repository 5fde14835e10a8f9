/*
 * Tracks the active Unity scene in a state flow and asks Unity over the bridge to switch scenes.
 * switchScene builds JSON parameters from the scene, the uid, any caller additions and the token.
 * It publishes the new scene only when the bridge answers with a 2xx code. switchSceneHard repeats
 * switchScene with a growing delay until it succeeds or runs out of tries.
 */
package game.viewmodel.tasks

import com.bytedance.android.pi.log.PiDebug
import com.bytedance.android.pi.log.PiLog
import com.bytedance.pi.android.unity.bridge.BridgeResponse
import pi.unity.bridge.handlers.BridgeRegistrar
import pi.unity.bridge.handlers.UnityBridge
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject

object UnityScenes {

  /**
   * Starts as an empty scene with id 0.
   */
  val sceneState = MutableStateFlow(UnityScene("", 0))
  val scenes: StateFlow<UnityScene> = sceneState

  fun isInScene(scene: String, sceneId: Long): Boolean {
    return scenes.value.let { it.scene == scene && it.id == sceneId }
  }

  /**
   * Returns the bridge response of the switch scene request.
   */
  suspend fun switchScene(
    scene: String,
    sceneId: Long,
    uid: Long,
    onParams: ((JSONObject) -> Unit)?,
    force: Boolean,
  ): BridgeResponse {
    // Unless forced, a matching scene and id returns success without calling Unity.
    if (!force && isInScene(scene, sceneId)) {
      PiLog.i("Unity@Pi", "UnityScenes.switchScene: short-circuit")
      return BridgeResponse.SUCCESS
    }

    // Zeroing the id makes isInScene return false while a switch is in flight or after it fails.
    sceneState.update {
      it.id = 0

      it
    }

    val param = JSONObject()
    param.put("scene", scene)

    // A missing account returns code 400, and the id stays zeroed.
    val accountInfo = BridgeRegistrar.account ?: return BridgeResponse(
      400,
      "accountInfoCallback not initialized",
    )

    when {
      // A uid of 0 falls back to the account's uid.
      uid != 0L -> param.put("uid", uid)
      else -> param.put("uid", accountInfo.uid)
    }
    // onParams may add or overwrite keys. The token is added afterwards, so the log line below
    // does not include it.
    onParams?.invoke(param)

    PiLog.i("Unity@Pi", "UnityScenes.switchScene: going to switch to $param")

    param.put("token", accountInfo.token.let {
      if (it.isNullOrEmpty()) {
        // Only a negative uid skips the debug report, and an empty token is always replaced by a
        // placeholder.
        if (uid >= 0) {
          PiDebug.report("unity.empty-token", "token is empty, uid = $uid")
        }
        "[no-token]"
      } else {
        it
      }
    })
    val res = UnityBridge.callUnity("switchScene", param.toString())

    if (res.code in 200..299) {
      PiLog.i("Unity@Pi", "UnityScenes.switchScene: switch to $scene success")
      sceneState.emit(UnityScene(scene, sceneId))
    }

    return res
  }

  /**
   * Keep trying if switch scene failed, until success or tried too many times.
   */
  suspend fun switchSceneHard(
    scene: String,
    sceneId: Long,
    uid: Long,
    onParams: ((JSONObject) -> Unit)?,
    force: Boolean,
    maxTries: Int,
  ): Boolean {
    // Counts failed attempts only.
    var tried = 0

    while (true) {
      val res = switchScene(scene, sceneId, uid, onParams, force)

      when {
        res.code in 200..299 -> return true
        else -> {
          // switch scene failed, add retry count
          tried += 1

          PiLog.e(
            "Unity@Pi",
            "UnityScenes.switchSceneHard: switch to $scene failed, " +
                "tried = $tried/$maxTries, res = $res",
          )

          // Even when maxTries is 0 or less, one attempt is made, because tried is already 1 at
          // this check.
          if (tried >= maxTries) {
            return false
          } else {
            // try again!
            delay(1000L * tried)
          }
        }
      }
    }
  }
}
