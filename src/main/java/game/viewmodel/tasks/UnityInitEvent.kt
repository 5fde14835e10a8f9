/*
 * Records uptime timestamps and Unity readiness flags for one page's Unity start-up and sends them
 * once as an analytics event. The mark methods and recordUnityState store times from
 * SystemClock.uptimeMillis(), and a value of 0 means "not yet set". report() later turns each time
 * into an offset from baseMillis and builds the JSON in a background coroutine. Subclasses add
 * their own fields through fillExtras.
 */
package game.viewmodel.tasks

import android.os.SystemClock
import com.ss.android.common.lib.AppLogNewUtils
import com.unity3d.player.UnityPlayerManager
import pi.unity.bridge.handlers.UnityBridge
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Each reported time is the stored uptime minus baseMillis. For example, with a base of 1000 and a
 * page create at 1250, page_create is 250.
 */
abstract class UnityInitEvent(val event: String, val baseMillis: Long) {

  var pageCreateMillis: Long = 0

  var pageVisibleMillis: Long = 0

  /**
   * Is this the first time unity is used?
   */
  var unityFirstTime = false

  /**
   * Was unity already preinitialized for using?
   */
  var unityPreInitialized = false

  var unityPreInitDone = false

  var unityAlreadyInitialized = false

  var unityStartMillis: Long = 0

  /**
   * Init time when switching scene
   */
  var switchSceneRequestMillis: Long = 0

  var switchSceneDoneMillis: Long = 0

  var earlyQuit = false
  var earlyQuitReason = ""
  var earlyQuitMillis: Long = 0

  var reported = false

  fun markPageCreate(time: Long) {
    // Only the first call counts, so later calls cannot move the page creation time.
    if (pageCreateMillis > 0) return

    pageCreateMillis = when {
      // A time of zero or less falls back to the current uptime.
      time <= 0 -> SystemClock.uptimeMillis()
      else -> time
    }
  }

  open fun recordUnityState() {
    // unityStartMillis also acts as the "already recorded" flag, so the Unity flags are captured
    // only once.
    if (unityStartMillis > 0) return

    unityFirstTime = UnityPlayerManager.isFirstTimeToUseUnity
    unityPreInitialized = UnityPlayerManager.isUnityPreInitialized
    unityPreInitDone = UnityPlayerManager.isUnityPrevInitDone
    unityAlreadyInitialized = UnityBridge.ready
    unityStartMillis = SystemClock.uptimeMillis()
  }

  open fun markSwitchSceneRequest() {
    if (switchSceneDoneMillis > 0 || switchSceneRequestMillis > 0) return
    switchSceneRequestMillis = SystemClock.uptimeMillis()
  }

  open fun markSwitchSceneDone() {
    if (switchSceneDoneMillis > 0 || switchSceneRequestMillis > 0) return
    switchSceneDoneMillis = SystemClock.uptimeMillis()
  }

  fun report() {
    // The flag is set before the launch, so repeated calls send at most one event.
    if (reported) return
    reported = true

    // Build and send the event in the background
    GlobalScope.launch {
      val obj = JSONObject()
      obj.put("page_create", pageCreateMillis - baseMillis)
      obj.put("page_visible", pageVisibleMillis - baseMillis)
      obj.put("unity_version", 1219L)

      // The Unity fields are included only when recordUnityState has run.
      if (unityStartMillis > 0) {
        obj.put("unity_is_first_time", if (unityFirstTime) 1 else 0)
        obj.put("unity_is_already_initialized", if (unityAlreadyInitialized) 1 else 0)
        obj.put("unity_pre_initialized", if (unityPreInitialized) 1 else 0)
        obj.put("unity_pre_init_done", if (unityPreInitDone) 1 else 0)
        obj.put("unity_start_init", unityStartMillis - baseMillis)
      }
      when {
        // A marked request wins and is sent with result 0. The done time is sent with result 1
        // only when no request time was marked.
        switchSceneRequestMillis > 0 -> {
          obj.put("unity_switch_scene", switchSceneRequestMillis - baseMillis)
          obj.put("unity_switch_scene_result", 0)
        }
        switchSceneDoneMillis > 0 -> {
          obj.put("unity_switch_scene", switchSceneDoneMillis - baseMillis)
          obj.put("unity_switch_scene_result", 1)
        }
      }

      obj.put("early_quit", if (earlyQuit) 1 else 0)
      if (earlyQuit) {
        obj.put("early_quit_reason", earlyQuitReason)
        obj.put("early_quit_time", earlyQuitMillis - baseMillis)
      }

      // Subclass fields go in last, and JSONObject.put replaces existing keys, so a subclass can
      // override any base field.
      fillExtras(obj)
      AppLogNewUtils.onEventV3(event, obj)
    }
  }

  @Throws(JSONException::class)
  abstract fun fillExtras(extras: JSONObject)
}
