/*
 * Builds and sends the room-creation analytics event. buildReport copies fields from the optional
 * roomData into the given JSON and logs it under one event name, and reset clears roomData.
 */
package app.room.events2

import monitor.timing.TimedEvent
import com.bytedance.android.pi.room.model.CreateRoomData
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

class CreateRoomReport(origin: String) : TimedEvent(origin)  {

    var roomData : CreateRoomData? = null

    override fun buildReport(param: JSONObject) {
        roomData.let {
            param.put("pi_template_id", it?.templateId)
            param.put("pi_title_name", it?.roomName)
            param.put("pi_avatar_url", it?.headIcon)
            // Types 2 and 3 get names. Any other value is written as its toString, so 1 becomes
            // "1", and a null roomData gives "null".
            param.put("pi_room_type",
                when (it?.roomType) {
                    2 -> "private_group"
                    3 -> "public_group"
                    else -> it?.roomType.toString()
                }
            )
            param.put("pi_to_user_ids", it?.uids.toString())
            param.put("pi_create_scene", it?.presetRank)
        }
        AppLogNewUtils.onEventV3("pi_create_room_event", param)
    }

    override fun reset() {
        roomData = null
    }
}
