/*
 * Keeps a process-wide set of MikeMemberInfo entries for game users who are not in RtcMemberList's
 * current room, and updates their isMikeOpen and openMikeTime. ensureMember and setSpeaking both
 * check RtcMemberList first and do not add a user it already holds. RtcMemberList.joinRoom can
 * adopt an entry from this list, so one instance may then sit in both lists.
 */
package app.chat.data

import app.im.event.RtcJoinLogger
import app.party.message.MikeMemberInfo
import org.json.JSONObject

object GameUserTracker {
    val members = mutableListOf<MikeMemberInfo>()
    val joinTimes = hashMapOf<Long, Long>()
    @JvmField
    var currentRoomId = -1L

    fun isInRoom(): Boolean = currentRoomId != -1L

    @JvmField
    val roomMembers = hashMapOf<Long, MutableList<MikeMemberInfo>>()

    /** The members the mic panel shows, and each user's state in the game's RTC rooms. */
    @JvmField
    val panelMembers = mutableListOf<MikeMemberInfo>()

    @JvmField
    val userStates = hashMapOf<Long, Long>()

    /**
     * Adds a silent entry unless RtcMemberList or this list already holds the user, so repeated
     * calls add at most one entry.
     */
    fun ensureMember(userId: Long) {
        if (RtcMemberList.findMember(userId) != null) {
            return
        }
        val member = members.find {
            it.userId == userId
        }
        if (member != null) {
            return
        }
        members.add(MikeMemberInfo(userId, false))
    }

    fun removeFromRoom(roomId: Long, userId: Long) {
        // An unknown room or user makes this a no-op; only the first entry with userId is removed.
        val roomMembers = roomMembers[roomId] ?: return
        val member = roomMembers.find {
            it.userId == userId
        } ?: return
        roomMembers.remove(member)
    }

    fun setSpeaking(userId: Long, status: Boolean) {
        var exist = false
        // Every entry with userId is updated, not just the first; opening stamps openMikeTime with
        // the current time and closing resets it to 0.
        for (m in members) {
            if (m.userId == userId) {
                m.isMikeOpen = status
                m.openMikeTime = if (status) {
                    System.currentTimeMillis()
                } else {
                    0
                }
                exist = true
            }
        }
        if (!exist) {
            // An unknown user who is already in RtcMemberList is left to that list and is neither
            // logged nor added here.
            if (RtcMemberList.findMember(userId) != null) {
                return
            }
            // Otherwise the first sighting is logged as a join event against currentRoomId, and
            // the user is then added with the given state.
            val d = JSONObject()
            d.put("userId", userId)
            RtcJoinLogger.logJoinEvent(
                21,
                "onGameUserJoin",
                currentRoomId,
                d
            )
            val member = MikeMemberInfo(userId, status)
            members.add(member)
            member.openMikeTime = if (member.isMikeOpen) {
                System.currentTimeMillis()
            } else {
                0
            }
        }
    }

    /**
     * Removes only the first entry with userId; if joinRoom adopted that entry, it stays in
     * RtcMemberList.
     */
    fun removeMember(userId: Long) {
        val member = members.find {
            it.userId == userId
        } ?: return
        members.remove(member)
    }
}
