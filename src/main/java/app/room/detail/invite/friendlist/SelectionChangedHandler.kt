/*
 * Keeps the view model's selected ID set in step with each toggled row, and enables the title text
 * only while at least one friend is selected.
 */
package app.room.detail.invite.friendlist

import com.bytedance.android.pi.room.detail.invite.friendlist.UiModel

internal class SelectionChangedHandler(private val fragment: SelectFriendsFragment) : (UiModel) -> Unit {
  override fun invoke(item: UiModel) {
    val selectedUserIds = fragment.viewModel.selectedUserIds
    if (item.isSelected) {
      selectedUserIds.add(item.user.userId)
    } else {
      selectedUserIds.remove(item.user.userId)
    }
    fragment.binding.titleText.isEnabled = fragment.viewModel.selectedUserIds.isNotEmpty()
  }
}
