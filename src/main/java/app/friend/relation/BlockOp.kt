/*
 * Holds one block operation for a uid; blockType defaults to -1 when omitted.
 */
package app.friend.relation

data class BlockOp(val uid: Long, val blockOp: Int, val blockType: Int = -1)
