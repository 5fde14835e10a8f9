/*
 * Attaches a limit watcher to the bulletin editor and switches the screen between showing the
 * bulletin and editing it.
 */
package app.room.detail.presenter

import android.text.TextWatcher
import android.view.View
import app.room.events.CodePointLimitWatcher
import app.ui.binding2.DetailBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.detail.RoomDetailActivity

/**
 * 处理聊天室公告相关
 */
class BulletinPresenter(val activity: RoomDetailActivity, val binding: DetailBinding) {
    init {
        // Built with a limit of 300 and the exceeds-limit message.
        val watcher: TextWatcher = CodePointLimitWatcher(300, R.string.room_detail_msg_bulletin_exceeds_limit)
        binding.editBulletin.addTextChangedListener(watcher)
    }

    /**
     * Shows exactly one of the bulletin view and the editor, and shows the publish button only
     * while editing.
     */
    fun setBulletinEditing(editing: Boolean) {
        binding.bulletinView.visibility = if (editing) View.GONE else View.VISIBLE
        binding.editBulletin.visibility = if (editing) View.VISIBLE else View.GONE
        binding.btnPublishBulletin.visibility = if (editing) View.VISIBLE else View.GONE
    }
}
