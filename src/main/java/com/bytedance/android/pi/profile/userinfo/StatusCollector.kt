/*
 * Passes block-relation updates to the presenter: null values and those for other uids are
 * dropped, and a match stores blockType in userStatus and refreshes the buttons.
 */
package com.bytedance.android.pi.profile.userinfo

import app.friend.relation.BlockRelation
import app.profile.binding.ProfileDetailBinding
import kotlinx.coroutines.flow.FlowCollector

class StatusCollector(private val presenter: OtherUserInfoPresenter, private val binding: ProfileDetailBinding) :
    FlowCollector<BlockRelation?> {
    override suspend fun emit(value: BlockRelation?) {
        if (value != null && value.uid == presenter.uid) {
            presenter.userStatus = value.blockType
            presenter.updateActionButtons(binding, value.blockType)
        }
    }

}
