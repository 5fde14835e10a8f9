/*
 * Plain holder for one page of RoomMember entries with its hasMore flag and cursor.
 */
package app.party.room.model

data class RoomMemberList(
    val members: List<RoomMember>,
    val hasMore: Boolean,
    val cursor: Long
)
