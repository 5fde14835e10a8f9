/*
 * Share data for a room; every field except roomType is a mutable var property.
 */
package share.card

import app.share.panel.RoomShareScene
import com.bytedance.android.pi.party.bean.PartyDetails

data class ShareRoomCard(
    var roomId: Long,
    var imRoomId: Long,
    val roomType: Int,
    var scene: RoomShareScene,
    var name: String,
    var desc: String,
    var headIcon: String,
    var memberCount: Int,
    var shareKey: String?,
    var partyDetails: List<PartyDetails>,
    var currentPage: String,
    var currentPosition: String,
    var trackId: String
) {

    /**
     * True only when scene is ROOM_DETAIL and roomType equals 2; either condition alone yields
     * false.
     */
    fun isRoomDetailScene() = scene == RoomShareScene.ROOM_DETAIL && roomType == 2
}
