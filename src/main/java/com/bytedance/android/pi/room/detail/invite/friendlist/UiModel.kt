package com.bytedance.android.pi.room.detail.invite.friendlist

import com.bytedance.android.pi.friendrelation.model.RecommendedUser

/**
 * One row of the invite-friends list: a recommended user and whether the row is ticked. The
 * adapter flips isSelected in place when the row is tapped.
 */
class UiModel(var isSelected: Boolean, val user: RecommendedUser)
