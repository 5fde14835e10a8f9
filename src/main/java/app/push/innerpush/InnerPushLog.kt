/*
 * Builds and sends the in-app push analytics events for clicks and shows, and sends bubble
 * reports. Both log methods parse the supplied JSON payload, add the current page and whether the
 * user is in a room, then send it through AppLogNewUtils. When a room is present, its JSON is
 * merged into the payload inside a GlobalScope coroutine, so that event is sent asynchronously,
 * while the no-room event is sent on the calling thread. Bubble reports also run in GlobalScope
 * and differ only in the code passed to PushRequest.reportBubble.
 */
package app.push.innerpush

import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomService
import banner.handler.PageNameResolver
import banner.handler.TopActivityHolder
import com.bytedance.android.pi.room.model.RoomInfo
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import push.request.PushRequest

/**
 * 应用内推送的埋点
 */
object InnerPushLog {
    /**
     * 点击时候上报
     */
    @JvmStatic
    fun clickPushLog(logData: String, clickArea: String) {
        // An empty payload sends nothing, and malformed JSON is caught below, so it also sends
        // nothing.
        if (logData.isEmpty()) return
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(logData)
            CommonUtils.safePut(jsonObject, "click_area", clickArea)
            val topActivity = TopActivityHolder.shared.topActivity
            CommonUtils.safePut(jsonObject, "pi_current_page",
                PageNameResolver.getPageName(topActivity))
            if (isInRoom()) {
                val room: RoomInfo? = PluginManager.getApi(RoomService::class.java).getCurrentRoom()
                // The room is fetched again after isInRoom, so if it has become null in between,
                // the method returns and no click event is sent.
                if (room == null) return
                CommonUtils.safePut(jsonObject, "pi_is_in_room", 1)
                // Only a currentActivityState of exactly 20 maps to "1", and any other value gives
                // "0".
                CommonUtils.safePut(
                    jsonObject,
                    "pi_is_activity_on",
                    if (room.metaInfo.currentActivityState == 20) "1" else "0"
                )
                CommonUtils.safePut(jsonObject, "pi_activity_id",
                    room.metaInfo.currentActivityId)
                // This block runs after the method returns, so the surrounding catch does not
                // cover it, and the payload is finished on another thread.
                GlobalScope.launch {
                    val roomService = PluginManager.getApi(RoomService::class.java)
                    val roomJson = roomService.toRoomJson(room)
                    // copy every room field into the event params
                    val keys = roomJson.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // put replaces any existing key, so a room field with the same name as a
                        // payload field overwrites it.
                        jsonObject.put(key, roomJson.get(key))
                    }
                    AppLogNewUtils.onEventV3("pi_im_push_click", jsonObject)
                }
            } else {
                // Example: payload "{}" with no room sends click_area, pi_current_page and
                // pi_is_in_room 0 synchronously.
                CommonUtils.safePut(jsonObject, "pi_is_in_room", 0)
                AppLogNewUtils.onEventV3("pi_im_push_click", jsonObject)
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun isInRoom(): Boolean =
        PluginManager.getApi(RoomService::class.java).getCurrentRoom() != null


    /**
     * 气泡点击上报
     * 2是泡泡点击
     */
    @JvmStatic
    fun reportClickBubble(id: String) {
        GlobalScope.launch {
            PushRequest.reportBubble(id, 2, -1)
        }
    }

    /**
     * 气泡展示上报
     * 1是泡泡展示
     */
    @JvmStatic
    fun reportShowBubble(id: String) {
        GlobalScope.launch {
            PushRequest.reportBubble(id, 1, -1)
        }
    }

    /**
     * 在消息展示的时候上报
     */
    @JvmStatic
    fun showPushLog(logData: String) {
        if (logData.isEmpty()) return
        val jsonObject: JSONObject

        try {
            jsonObject = JSONObject(logData)
            val topActivity = TopActivityHolder.shared.topActivity
            CommonUtils.safePut(jsonObject, "pi_current_page",
                PageNameResolver.getPageName(topActivity))
            if (isInRoom()) {
                // Unlike clickPushLog, pi_is_in_room is set before the null check, and no activity
                // fields are added.
                CommonUtils.safePut(jsonObject, "pi_is_in_room", 1)
                val room: RoomInfo? =
                    PluginManager.getApi(RoomService::class.java).getCurrentRoom()
                if (room == null) return

                GlobalScope.launch {
                    val roomService = PluginManager.getApi(RoomService::class.java)
                    val roomJson: JSONObject = roomService.toRoomJson(room)
                    // copy every room field into the event params
                    val keys = roomJson.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        jsonObject.put(key, roomJson.get(key))
                    }
                    AppLogNewUtils.onEventV3("pi_im_push_show", jsonObject)
                }
            } else {
                CommonUtils.safePut(jsonObject, "pi_is_in_room", 0)
                AppLogNewUtils.onEventV3("pi_im_push_show", jsonObject)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
