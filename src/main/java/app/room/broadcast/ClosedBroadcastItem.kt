/*
 * Holds a room id and a broadcast time together as one value with structural equality.
 */
package app.room.broadcast

data class ClosedBroadcastItem(val roomId: Long, val broadcastTime: Long)
