package com.bytedance.android.pi.room.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.room.intro.RoomSubPageActivity
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.RoomInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Entry of the room detail route (pilocal://room_detail?roomID=...). It enters the room's session
 * (RoomSubPageActivity reads the "room_id" extra), shows the loading dialog until the session has
 * loaded the room info with the user's own membership in it, then opens RoomDetailActivity, whose
 * presenter needs that info at creation, and closes itself. A room that fails to load shows the
 * enter-room failure toast and closes the page.
 */
class PreDetailActivity : RoomSubPageActivity() {

    companion object {
        private const val KEY_START_BY_URI_SCHEMA = "start_by_uri_schema"

        /**
         * startByUriSchema is true when no live activity could start the page, so context may be
         * the application context and the page needs a task of its own.
         */
        fun startActWithPreUserInfo(context: Context, roomId: Long, startByUriSchema: Boolean) {
            val intent = Intent(context, PreDetailActivity::class.java)
                .putExtra("room_id", roomId)
                .putExtra(KEY_START_BY_URI_SCHEMA, startByUriSchema)
            if (startByUriSchema || context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomId = intent.getLongExtra("room_id", -1L)
        startLoading()
        lifecycleScope.launch {
            // The flow starts at RoomInfo.DEFAULT until the session's login answers.
            val roomInfo = session.roomInfoFlow.first { it !== RoomInfo.DEFAULT }
            stopLoading()
            if (roomInfo.errorCode == 0) {
                RoomDetailActivity.start(this@PreDetailActivity, roomId)
            } else {
                ToastUtils.showResource(this@PreDetailActivity, R.string.room_main_msg_enter_room_failed)
            }
            finish()
        }
    }
}
