/*
 * Keeps a fragment's chat presenter in step with mute state and room info. init starts two
 * coroutines in the fragment's lifecycleScope, so both stop with the fragment. One collects user
 * info for Defaults.INVALID_ID, and the other collects RoomService room info. Each update switches
 * to Main and stores muted or roomInfo. It then calls applyChatConfig on a ChatPresenter or
 * updateInputState on a PreviewChatPresenter2; other presenter types get no call. isRoomInvalid
 * reads whatever roomInfo was last stored.
 */
package app.chat.data

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.friend.relation.RelationManager
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomService
import app.im.presenter.ChatPresenter
import app.im.presenter.PreviewChatPresenter2
import app.party.message.Defaults
import com.bytedance.android.pi.room.model.RoomInfo
import j.g.a.g.j.mvp.MikeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImChatDataManager(
    private val fragment: Fragment,
    private val presenter: MikeView<*>,
    var roomInfo: RoomInfo,
    private val roomId: Long
) {

    /**
     * This stays false until the first user info update arrives.
     */
    var muted: Boolean = false

    init {
        fragment.lifecycleScope.launch {
            RelationManager.getUserInfoFlow(Defaults.INVALID_ID).collect {
                withContext(Dispatchers.Main) {
                    // Any nonzero muteUntil counts as muted. Presenters are refreshed while
                    // muted and when the mute ends.
                    val wasMuted = muted
                    muted = it.muteUntil != 0L
                    // For example, if muteUntil goes from 5 to 0, wasMuted is true and the
                    // presenter refreshes once; going from 0 to 0 refreshes nothing.
                    if (muted || wasMuted) {
                        (presenter as? ChatPresenter)?.applyChatConfig(this@ImChatDataManager)
                        (presenter as? PreviewChatPresenter2)?.updateInputState(this@ImChatDataManager)
                    }
                }
            }
        }
        fragment.lifecycleScope.launch {
            PluginManager.getApi(RoomService::class.java).observeRoomInfo().collect {
                withContext(Dispatchers.Main) {
                    // Updates with a nonzero errorCode are dropped, keeping the previous roomInfo
                    // without a refresh.
                    if (it.errorCode == 0) {
                        roomInfo = it
                        (presenter as? ChatPresenter)?.applyChatConfig(this@ImChatDataManager)
                        (presenter as? PreviewChatPresenter2)?.updateInputState(this@ImChatDataManager)
                    }
                }
            }
        }
    }

    fun isRoomInvalid(): Boolean {
        // The room is invalid when restricted or when the latest imRoomId differs from the
        // constructor's roomId, for example roomId 10 against imRoomId 12.
        return (CommonUtils.isRoomRestricted(roomInfo)) || roomId != roomInfo.imRoomId
    }

}
