/*
 * Intercepts hardware volume keys while a room is open, steps the voice-call stream volume and
 * shows or refreshes one shared volume popup. Keys arrive either through the key-event handler
 * path with a focus view or through the activity interceptor path, which anchors on the activity's
 * decor view. Any activity being created, stopped or destroyed dismisses the popup and clears the
 * field, so the next key press builds a fresh popup for the current window.
 */
package app.room.volume

import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import app.hybrid.monitor.util.CommonUtils
import app.im.event.IMLog
import app.im.service.KeyEventInterceptor
import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.ui.base.keyevent.KeyEventHandler

object VolumeKeyHandler : KeyEventHandler, KeyEventInterceptor, Application.ActivityLifecycleCallbacks {
    var popupWindow: VolumePopupWindow? = null

    var showMoreEnabled: Boolean = false

    /**
     * Obtained once, from the application context, when the object is first initialized.
     */
    private val audioManager = CommonUtils.application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun onKeyDown(context: Context, focusView: View?, event: Int, keyEvent: KeyEvent?): Boolean {
        IMLog.logDebug("VolumeKeyEventProcess", "$event $keyEvent")
        val roomOpen = PluginManager.getApi(RoomService::class.java).isRoomOpen()
        // Returning false leaves the key unconsumed when no room is open.
        if (!roomOpen) return false

        when (keyEvent?.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // The stream is stepped with sound and vibration flags removed; the popup's main
                // slider is then resynced from the new system level and its auto-dismiss timer
                // restarted.
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
                getVolumePopup(context, focusView).run {
                    resetAutoDismiss()
                    syncSystemVolume()
                    IMLog.logDebug("VolumeKeyEventProcess", "volumeUp ${binding.slider.value}")
                }
                return true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
                getVolumePopup(context, focusView).run {
                    resetAutoDismiss()
                    syncSystemVolume()
                    IMLog.logDebug("VolumeKeyEventProcess", "volumeDown ${binding.slider.value}")
                }
                return true
            }

            else -> return false
        }
    }

    /**
     * Key-up events are only logged and never consumed.
     */
    override fun onKeyUp(context: Context, focusView: View?, event: Int, keyEvent: KeyEvent?): Boolean {
        IMLog.logDebug("VolumeKeyEventProcess", "context view $event $keyEvent")
        return false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        popupWindow?.dismiss()
        popupWindow = null
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        popupWindow?.dismiss()
        popupWindow = null
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * The decor view becomes the anchor for showing the popup.
     */
    override fun onActivityKeyDown(activity: Activity, event: Int, keyEvent: KeyEvent): Boolean {
        val view = activity.window.decorView
        return onKeyDown(activity, view, event, keyEvent)
    }

    override fun onActivityKeyUp(activity: Activity, event: Int, keyEvent: KeyEvent): Boolean {
        IMLog.logDebug("VolumeKeyEventProcess", "activity $event $keyEvent")
        return false
    }

    /**
     * Reuses the current popup only while it is showing; otherwise a new one is created and shown
     * full-window at the origin of the given view's window. A popup that has dismissed itself is
     * therefore replaced rather than reopened.
     */
    fun getVolumePopup(context: Context, focusView: View?): VolumePopupWindow {
        if (popupWindow == null || popupWindow?.isShowing != true) {
            popupWindow = VolumePopupWindow(context)
            popupWindow?.showAtLocation(focusView, Gravity.NO_GRAVITY,0,0)
        }
        return popupWindow!!
    }

}
