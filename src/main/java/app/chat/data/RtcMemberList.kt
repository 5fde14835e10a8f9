/*
 * Holds the members of one RTC room at a time, identified by currentRoomId, together with their
 * speaking state. joinRoom switches rooms by clearing the list, then adds or refreshes the user.
 * When GameUserTracker already has an entry for that user, joinRoom reuses it, so the speaking
 * state carries over. GameUserTracker calls findMember to avoid tracking the same user twice.
 */
package app.chat.data

import app.im.event.IMLog
import app.party.message.MikeMemberInfo

object RtcMemberList {
    var currentRoomId = -1L
    val members = mutableListOf<MikeMemberInfo>()

    fun joinRoom(roomId: Long, userId: Long, joinTime: Long, lastTypingTime: Long) {
        // Joining a different room drops every member of the previous room first; for example,
        // with currentRoomId 5, joinRoom(7, ...) clears the list and sets the id to 7.
        if (!isCurrentRoom(roomId)) {
            currentRoomId = roomId
            members.clear()
        }

        var member = findMember(userId)
        if (member != null) {
            // A known member only gets lastUpdateTime refreshed from lastTypingTime.
            member.lastUpdateTime = lastTypingTime
        } else {
            // A new member reuses the GameUserTracker instance when one exists, so both lists then
            // share it; otherwise a silent entry is created.
            member = GameUserTracker.members.find {
                it.userId == userId
            } ?: MikeMemberInfo(userId, false)
            member.lastUpdateTime = lastTypingTime
            members.add(member)
        }
    }

    fun isCurrentRoom(roomId: Long): Boolean = roomId == currentRoomId

    fun containsMember(userId: Long): Boolean = findMember(userId) != null

    fun hasMembers(): Boolean = members.isNotEmpty()

    fun memberCount(): Int = members.size

    fun findMember(userId: Long): MikeMemberInfo? {
        return members.find { it.userId == userId }
    }

    fun removeMember(userId: Long) {
        val member = findMember(userId)
        if (member == null) {
            // A missing user only produces a debug log line.
            IMLog.logDebug("GameRtcService", "delete fail $userId")
            return
        }
        members.remove(member)
        IMLog.logDebug("GameRtcService", "delete $member")
    }


    /**
     * 设置某人是否说话
     */
    fun setSpeaking(userId: Long, isSpeaking: Boolean) {
        var existing = false
        // Follows the same rules as GameUserTracker.setSpeaking: all duplicates are updated and
        // openMikeTime is set to now or 0. An unknown user is added with the given state, with no
        // room check or log.
        for (m in members) {
            if (m.userId == userId) {
                m.isMikeOpen = isSpeaking
                m.openMikeTime = if (isSpeaking) {
                    System.currentTimeMillis()
                } else {
                    0
                }
                existing = true
            }
        }
        if (!existing) {
            val member = MikeMemberInfo(userId, isSpeaking)
            members.add(member)
            member.openMikeTime = if (member.isMikeOpen) {
                System.currentTimeMillis()
            } else {
                0
            }
        }
    }
}
