/*
 * Holds template screen state that outlives the activity: the shared result flow, loaded list and
 * selected position.
 */
package room.template.change

import androidx.lifecycle.ViewModel
import app.pi.util.Result
import app.party.room.model.RoomTemplate
import kotlinx.coroutines.flow.MutableSharedFlow

class ChangeTemplateViewModel : ViewModel() {
    var selectedIndex: Int = -1
    var templateFlow: MutableSharedFlow<Result<List<RoomTemplate>>>? = null
    lateinit var templates: List<RoomTemplate>

}
