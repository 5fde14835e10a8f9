/*
 * Reports a tap on random avatar generation, sending the shared page and room fields used by every
 * avatar report plus a fixed click area.
 */
package profile.setup.avatar

import app.core.locator.PluginManager
import app.identity.api.RoomService
import com.bytedance.android.pi.util.AppLocation
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

suspend fun reportRandomSelect(from: AppLocation, events: AvatarEvents, event: String) {
    val param = JSONObject()
    param.put("pi_current_position", "default")
    param.put("pi_from_page", from.page)
    param.put("pi_from_position", from.position)
    param.put("pi_current_page", "avatar_edit")
    events.roomInfo?.let {
        param.put("room_info", PluginManager.getApi(RoomService::class.java).toRoomJson(it))
    }

    // Unlike reportEdit, the area is a constant and does not depend on which part was clicked.
    param.put("pi_click_area", "random_avatar")
    AppLogNewUtils.onEventV3(event, param)
}
