/*
 * Connects the template screen to its data by reusing or creating a replaying result flow,
 * starting the load once, then sending each result to the adapter or to a failure toast.
 */
package room.template.change

import androidx.lifecycle.viewModelScope
import app.pi.util.Result
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.manage.template.ChangeRoomTemplateActivity
import app.party.room.model.RoomTemplate
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class InitViewCoroutine(private val activity: ChangeRoomTemplateActivity) {
    suspend fun run() {
        val viewModel = activity.viewModel
        val session = activity.roomSession

        // The flow is kept in the view model so the templates are loaded only once
        val state = viewModel.templateFlow ?: MutableSharedFlow<Result<List<RoomTemplate>>>(replay = 1).also { computedFlow ->
            viewModel.viewModelScope.launch {
                // Runs in the view model scope, so the load goes on if the activity is recreated,
                // and a replay of one hands the last result to the next collector.
                LoadTemplatesCoroutine(session, viewModel, computedFlow).run()
            }
            viewModel.templateFlow = computedFlow
        }
        // This never returns by itself, because a shared flow does not complete, and a newer
        // result cancels an unfinished block.
        state.collectLatest { result: Result<List<RoomTemplate>> ->
            if (result is Result.Success) {
                val list = result.data
                activity.adapter.templates = list
                activity.adapter.notifyDataSetChanged()
            } else {
                ToastUtils.showResource(
                    context = activity,
                    id = R.string.room_manage_msg_load_templates_failed
                )
            }
        }
    }
}
