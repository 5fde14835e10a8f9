package profile.setup.avatar

import app.core.locator.PluginManager
import app.identity.api.RoomService
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.util.AppLocation

class AvatarEvents {
    /**
     * Read once when the object is built, so later room changes are not reflected.
     */
    val roomInfo: RoomInfo? = PluginManager.getApi(RoomService::class.java).getCurrentRoom()

    /**
     * Where the avatar page was opened from; reporting is skipped while it is null.
     */
    var location: AppLocation? = null
}
