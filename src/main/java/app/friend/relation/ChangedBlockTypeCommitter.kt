/*
 * Reads block operations from a channel until it closes, and emits the resulting block relation
 * for each uid to RelationManager's host info state.
 */
package app.friend.relation

import kotlinx.coroutines.channels.ReceiveChannel

suspend fun commitChangedBlockTypes(changes: ReceiveChannel<BlockOp>) {
    for (it in changes) {
        // Op 0 emits the given blockType unchanged, including the default -1.
        if (it.blockOp == 0) {
            RelationManager.hostInfoState.emit(BlockRelation(it.uid, it.blockType))
        } else {
            // For other ops, uids with no known host info are skipped.
            val oldHost = RelationManager.findHostInfo(it.uid) ?: continue
            if (it.blockOp == 1) { // block
                // Block moves type 0 to 1 and type 2 to 3; any other type emits nothing.
                when (oldHost.blockType) {
                    0 -> {
                        RelationManager.hostInfoState.emit(BlockRelation(it.uid, 1))
                    }
                    2 -> {
                        RelationManager.hostInfoState.emit(BlockRelation(it.uid, 3))
                    }
                }
            } else { // unblock
                // Every op other than 0 and 1 lands here, moving type 1 to 0 and type 3 to 2.
                when (oldHost.blockType) {
                    1 -> {
                        RelationManager.hostInfoState.emit(BlockRelation(it.uid, 0))
                    }
                    3 -> {
                        RelationManager.hostInfoState.emit(BlockRelation(it.uid, 2))
                    }
                }
            }
        }
    }
}
