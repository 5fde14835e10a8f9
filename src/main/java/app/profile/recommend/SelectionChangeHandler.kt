/*
 * Toggles a user's selection flag and the fragment's selectedCount together, then redraws only
 * that row and refreshes the submit button.
 */
package app.profile.recommend

import com.bytedance.android.pi.friendrelation.model.RecommendedUser

class SelectionChangeHandler(
    val receiver: RecommFriendsFragment
) : (Int, RecommendedUser) -> Unit {
    override fun invoke(position: Int, user: RecommendedUser) {
        if (user.isSelected) {
            receiver.selectedCount--
            user.isSelected = false
        } else {
            receiver.selectedCount++
            user.isSelected = true
        }
        receiver.adapter.notifyItemRangeChanged(position, 1)
        receiver.updateSubmitButton()
    }
}
