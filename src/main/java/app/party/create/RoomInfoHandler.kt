/*
 * Applies a loaded RoomInfo to the party-creation fragment. It copies the room id, name and room
 * type into host fields and refreshes the group views. It then caches the room meta when the id is
 * positive, derives the recommend flag and value, and calls updateRecommendUi.
 */
package app.party.create

import app.party.util2.updateGroupViews
import com.bytedance.android.pi.room.model.RoomMeta
import com.bytedance.android.pi.room.model.RoomInfo
import party.cache.PartyCache

class RoomInfoHandler

    (private val host: PartyCreateFragment) : Function1<RoomInfo, Unit> {
        override fun invoke(roomInfo: RoomInfo) {
            host.roomId = roomInfo.metaInfo.roomId.toLong()
            host.groupName = roomInfo.metaInfo.name
            host.recommendType = roomInfo.metaInfo.roomType
            updateGroupViews(
                host.binding.tvGroupName,
                host.binding.tvNoGroup,
                host.binding.ivGoChooseGroup,
                host.groupEnabled,
                host.groupName
            )
            // Only a room id above 0 is cached, with the same string used as both the cache name
            // and the key.
            if (host.roomId > 0) {
                val meta = roomInfo.metaInfo
                PartyCache<RoomMeta>("key.cache.createParty.roomMate").put(meta,"key.cache.createParty.roomMate")
            }
            // recommend is true only for recommendType 3, and recommendValue mirrors it as 1 or 0.
            val recommend = (if (host.recommendType == 3) 1 else 0) != 0
            host.recommend = recommend
            host.recommendValue = if (recommend) 1 else 0
            host.updateRecommendUi()
        }
    }
