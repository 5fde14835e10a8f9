/*
 * Keeps the labelText row and divider in step with the block relation of the presenter's shown
 * user. run collects RelationManager.hostInfoFlow and passes each emission to BlockStateCollector,
 * which changes visibility only for a relation whose uid matches presenter.uid.
 */
package app.profile.userinfo

import app.friend.relation.BlockRelation
import app.friend.relation.RelationManager
import app.profile.binding.FieldRowBinding
import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/**
 * Body of `OtherUserInfoPresenter.initMoreMenu`.
 * Collects block state to toggle `btnBlock` / `dividerBlock`.
 */
internal class InitMoreMenuCoroutine(
    private val presenter: com.bytedance.android.pi.profile.userinfo.OtherUserInfoPresenter,
    private val binding: FieldRowBinding,
) {

    /** Hides the block button and its divider while the shown user is blocked (type 1 or 3). */
    class BlockStateCollector(
        private val presenter: com.bytedance.android.pi.profile.userinfo.OtherUserInfoPresenter,
        private val binding: FieldRowBinding,
    ) : FlowCollector<BlockRelation?> {
        override suspend fun emit(value: BlockRelation?) {
            // Null emissions and relations for other users leave both views as they are.
            if (value != null && value.uid == presenter.uid) {
                val t = value.blockType
                val isBlocked = t == 1 || t == 3
                binding.labelText.visibility = if (isBlocked) View.GONE else View.VISIBLE
                binding.divider.visibility = if (isBlocked) View.GONE else View.VISIBLE
            }
        }
    }

    suspend fun run() {
        // collect suspends until the flow completes or the calling scope is cancelled.
        RelationManager.hostInfoFlow.collect(
            BlockStateCollector(presenter, binding)
        )
    }
}
