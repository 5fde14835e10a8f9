/*
 * Dialog click handler that starts member removal in the fragment's lifecycle scope, so the work
 * is cancelled if that lifecycle is destroyed first.
 */
package app.room.detail.memberlist

import android.app.Dialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.party.room.model.RoomMember
import kotlinx.coroutines.launch

class DelMemberDialogClick(
    private val presenter: MemberListPresenter,
    private val member: RoomMember,
    private val position: Int
) : (Dialog, View) -> Unit {
    override fun invoke(dialog: Dialog, view: View) {
        presenter.fragment.lifecycleScope.launch {
            DelMemberCoroutine(member, presenter).run()
        }
    }
}
