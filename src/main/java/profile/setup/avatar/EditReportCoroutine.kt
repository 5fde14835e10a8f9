/*
 * Sends an avatar-edit click event with the same page and room fields as the other avatar reports,
 * plus the area that was clicked.
 */
package profile.setup.avatar

import app.core.locator.PluginManager
import app.identity.api.RoomService
import com.bytedance.android.pi.util.AppLocation
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

suspend fun reportEdit(from: AppLocation, events: AvatarEvents, event: String, type: String, id: String) {
    val param = JSONObject()
    param.put("pi_current_position", "default")
    param.put("pi_from_page", from.page)
    param.put("pi_from_position", from.position)
    param.put("pi_current_page", "avatar_edit")
    events.roomInfo?.let {
        param.put("room_info", PluginManager.getApi(RoomService::class.java).toRoomJson(it))
    }

    // Type and id are joined with no separator, so type "hair" with id "3" gives "hair3".
    param.put("pi_click_area", type + id)
    AppLogNewUtils.onEventV3(event, param)
}
