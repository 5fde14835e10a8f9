/*
 * Pairs a uid with a block type; commitChangedBlockTypes emits these to the host info state.
 */
package app.friend.relation

data class BlockRelation(val uid: Long, val blockType: Int)
