/*
 * Keeps a list of room guides and shows at most one per call, picking the first whose canManage
 * passes after the list is sorted with ItemOrderComparator. The chosen guide is dropped from the
 * list, and its suspend fetchState runs in the activity's lifecycle coroutine scope. showGuide
 * waits for the view model: until it reports initialized, the work is queued as a pending task.
 * addGuide adds a guide only if it qualifies at that moment.
 */
package app.room.game.bridge

import androidx.lifecycle.lifecycleScope
import app.ui.binding2.VideoPlayerBinding
import app.room.game.guide.popup.AvatarMoveGuide
import app.room.game.guide.popup.BystanderGuide
import app.room.game.guide.popup.ChangeCameraGuide
import app.room.game.guide.popup.EnlargedVideoScreenGuide
import app.room.game.guide.popup.GameAddPartyGuide
import app.room.layout.RoomPermissionSource
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import game.viewmodel.tasks.GameViewModel
import game.viewmodel.tasks.PendingTask
import kotlinx.coroutines.launch

class GameGuidePresenter(
    private val activity: PiRoomActivity,
    private val viewModel: GameViewModel,
    roomBinding: VideoPlayerBinding,
    roomPresenter: RoomPresenter
) {
    /**
     * Holds the guides not yet shown. A guide leaves this list once picked, whatever its
     * fetchState returns.
     */
    private val guides = ArrayList<RoomPermissionSource>()
    private var activeGuide: RoomPermissionSource? = null

    init {
        guides += BystanderGuide(activity, roomPresenter)
        guides += AvatarMoveGuide(activity, roomBinding, roomPresenter)
        guides += ChangeCameraGuide(activity, roomBinding, roomPresenter)
        guides += GameAddPartyGuide(roomPresenter)
        guides += EnlargedVideoScreenGuide(roomPresenter)
    }

    fun showNextGuide() {
        // The list is re-sorted on every call because addGuide appends new guides to the end.
        guides.sortWith(ItemOrderComparator.INSTANCE)
        for (guide in guides) {
            if (guide.canManage()) {
                activeGuide = guide
                break
            }
        }
        // The pick is copied to a local and the field is cleared, so the field holds nothing
        // between calls. If no guide qualifies, the launched block does nothing.
        val nextGuide = activeGuide
        activeGuide = null
        activity.lifecycleScope.launch {
            nextGuide?.let {
                guides.remove(it)
                it.fetchState()
            }
        }
    }

    fun showGuide() {
        activity.lifecycleScope.launch {
            val scope = activity.lifecycleScope
            if (viewModel.initialized) {
                showNextGuide()
            } else {
                // Deferred until the game has been initialized
                viewModel.pendingTasks.add(PendingTask(scope) {
                    showNextGuide()
                })
            }
        }
    }

    /**
     * The same instance can be added more than once, because the list keeps duplicates.
     */
    fun addGuide(guide: RoomPermissionSource) {
        if (guide.canManage()) {
            guides += guide
            showGuide()
        }
    }
}
