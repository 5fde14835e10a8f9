/*
 * Handles a template tap by moving the selection flag from the old template to the tapped one and
 * refreshing both rows.
 */
package room.template.change

import com.bytedance.android.pi.room.manage.template.ChangeRoomTemplateActivity
import app.party.room.model.RoomTemplate

class TemplateClickReference(private val receiver: ChangeRoomTemplateActivity) :
    Function2<Int, RoomTemplate, Unit> {
    override fun invoke(position: Int, template: RoomTemplate) {
        val selectedIndex = receiver.viewModel.selectedIndex
        // Tapping the row that is already selected changes nothing and triggers no refresh.
        if (selectedIndex != position) {
            receiver.viewModel.selectedIndex = position
            template.localOnly = true
            // No previous selection when the room's template was not in the list
            if (selectedIndex >= 0) {
                receiver.viewModel.templates[selectedIndex].localOnly = false
            }
        }
        if (selectedIndex != position) {
            with(receiver.adapter) {
                // Rebinds the previous row, then the tapped one, so each lock marker matches its
                // flag.
                notifyItemChanged(selectedIndex)
                notifyItemRangeChanged(position, 1)
            }
        }
    }
}
