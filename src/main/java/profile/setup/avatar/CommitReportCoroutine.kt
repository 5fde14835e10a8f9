/*
 * Builds and sends an analytics event for committing avatar changes. It first fills the page
 * fields that every avatar report shares: source page and position, current page "avatar_edit",
 * and room_info. It then records nine avatar parts, each with its old and new value, and passes
 * the whole payload to AppLogNewUtils under the caller's event name.
 */
package profile.setup.avatar

import app.core.locator.PluginManager
import app.identity.api.RoomService
import com.bytedance.android.pi.profile.api.model.AvatarInfo
import com.bytedance.android.pi.util.AppLocation
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

suspend fun reportCommit(from: AppLocation, events: AvatarEvents, event: String, origin: AvatarInfo, updated: AvatarInfo) {
    val param = JSONObject()
    param.put("pi_current_position", "default")
    param.put("pi_from_page", from.page)
    param.put("pi_from_position", from.position)
    param.put("pi_current_page", "avatar_edit")
    // room_info comes from the room that AvatarEvents read when it was constructed, so it can be
    // out of date; with no room, the key is left out.
    events.roomInfo?.let {
        param.put("room_info", PluginManager.getApi(RoomService::class.java).toRoomJson(it))
    }
    val infoJson = JSONObject()
    // Each part's object is put into infoJson before it is filled, which works because the stored
    // reference is the same object. A null old or new value is dropped by org.json rather than
    // stored.
    JSONObject().also {
        infoJson.put("skinColor", it)
        it.put("old", origin.skinColor)
        it.put("new", updated.skinColor)
    }
    JSONObject().also {
        infoJson.put("hairStyle", it)
        it.put("old", origin.hairStyle)
        it.put("new", updated.hairStyle)
    }
    JSONObject().also {
        infoJson.put("hairColor", it)
        it.put("old", origin.hairColor)
        it.put("new", updated.hairColor)
    }
    JSONObject().also {
        infoJson.put("eyebrows", it)
        it.put("old", origin.eyebrow)
        it.put("new", updated.eyebrow)
    }
    JSONObject().also {
        infoJson.put("eyes", it)
        it.put("old", origin.eye)
        it.put("new", updated.eye)
    }
    JSONObject().also {
        infoJson.put("mouth", it)
        it.put("old", origin.mouth)
        it.put("new", updated.mouth)
    }
    JSONObject().also {
        infoJson.put("coat", it)
        it.put("old", origin.coat)
        it.put("new", updated.coat)
    }
    JSONObject().also {
        infoJson.put("pants", it)
        it.put("old", origin.pants)
        it.put("new", updated.pants)
    }
    JSONObject().also {
        infoJson.put("shoes", it)
        it.put("old", origin.shoes)
        it.put("new", updated.shoes)
    }
    // The diff is sent as a JSON string, not a nested object, e.g.
    // {"skinColor":{"old":a,"new":b},...}.
    param.put("pi_change_avatar_info", infoJson.toString())
    AppLogNewUtils.onEventV3(event, param)
}
