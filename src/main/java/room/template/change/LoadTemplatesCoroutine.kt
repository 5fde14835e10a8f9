/*
 * Fetches room templates, flags the one matching the room's current template id, stores the list
 * and selection in the view model, then emits success or error.
 */
package room.template.change

import app.party.room.payload.RoomService
import app.pi.util.Result
import app.room.data.RoomSessionManager
import app.party.room.model.RoomTemplate
import kotlinx.coroutines.flow.MutableSharedFlow

class LoadTemplatesCoroutine(
    private val session: RoomSessionManager.RoomSession,
    private val viewModel: ChangeTemplateViewModel,
    private val flow: MutableSharedFlow<Result<List<RoomTemplate>>>
) {
    suspend fun run() {
        val response = RoomService.getRoomTemplate()
        val info = session.roomInfo!!
        // A null response, a missing base response or any code other than 0 emits an error.
        if (response != null && response.baseResponse?.code == 0) {
            val templates = response.templateList
            // This gives -1 when no id matches; for example, ids 5, 7, 9 with current id 7 give 1.
            val index = templates.indexOfFirst {
                it.id == info.metaInfo.templateId
            }
            viewModel.selectedIndex = index
            // Mark the room's current template as selected
            if (viewModel.selectedIndex >= 0) {
                templates[viewModel.selectedIndex].localOnly = true
            }
            // The list is stored before emitting, so the click handler can index it once rows are
            // shown.
            viewModel.templates = templates
            flow.emit(Result.Success(templates))
        } else {
            flow.emit(Result.Error())
        }
    }
}
