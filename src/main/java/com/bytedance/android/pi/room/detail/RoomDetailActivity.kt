package com.bytedance.android.pi.room.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.room.data.RoomManageManager
import app.room.data.RoomSessionManager.RoomSession
import app.room.detail.presenter.RoomDetailPresenter
import app.room.intro.RoomSubPageActivity
import app.ui.binding2.DetailBinding
import com.bytedance.android.pi.room.model.RoomInfo
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The detail page of a group room: name, icon, bulletin, members, parties and the member's
 * actions, all driven by RoomDetailPresenter over the room session entered for the "room_id"
 * extra (RoomSubPageActivity). The page is built once the session holds the room info, which
 * the presenter reads at creation.
 */
class RoomDetailActivity : RoomSubPageActivity() {

    companion object {
        fun start(context: Context, roomId: Long) {
            val intent = Intent(context, RoomDetailActivity::class.java).putExtra("room_id", roomId)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /** The room as the detail page reads it: the session's info, its updates and its manager. */
    class RoomDetailViewModel(private val session: RoomSession) {
        val roomInfo: RoomInfo? get() = session.roomInfo
        val roomFlow: StateFlow<RoomInfo> get() = session.roomInfoFlow
        val roomManager: RoomManageManager get() = session.sessionCallbacks
    }

    lateinit var binding: DetailBinding
    lateinit var viewModel: RoomDetailViewModel

    fun roomSession(): RoomSession = session

    /** The holder of the room info the report menu reads (the session). */
    fun getRoomInfoHolder(): RoomSession = session

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = RoomDetailViewModel(session)
        binding = DetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        lifecycleScope.launch {
            // Usually already there when opened from PreDetailActivity or the room page.
            session.roomInfoFlow.first { it !== RoomInfo.DEFAULT }
            // The presenter wires every view to the session at creation.
            RoomDetailPresenter(this@RoomDetailActivity, binding)
        }
    }
}
