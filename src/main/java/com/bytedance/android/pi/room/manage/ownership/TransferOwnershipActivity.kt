package com.bytedance.android.pi.room.manage.ownership

import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.room.data.RoomManageManager
import app.room.data.RoomSessionManager.RoomSession
import app.room.detail.memberlist.MemberListViewModel
import app.room.intro.RoomSubPageActivity
import app.room.manage.transfer.MemberListAdapter
import app.room.manage.transfer.TransferClickHandler
import app.room.manage.transfer.loadMembersCoroutine
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.ui.widget.Toolbar
import kotlinx.coroutines.launch

/**
 * The ownership transfer page ("room_manage_owner_change"): the room's members but the caller; a
 * tap asks to confirm and hands the room to that member (TransferClickHandler).
 */
class TransferOwnershipActivity : RoomSubPageActivity() {

    /** The session's room and the calls that change it, as TransferClickHandler reads them. */
    class TransferViewModel(private val session: RoomSession) {
        val roomRepository: RoomManageManager get() = session.sessionCallbacks
        fun currentRoomInfo(): RoomInfo? = session.roomInfo
    }

    val roomId: Long get() = intent.getLongExtra("room_id", -1)
    lateinit var viewModel: MemberListViewModel
    private lateinit var transferViewModel: TransferViewModel

    fun transferViewModel(): TransferViewModel = transferViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[MemberListViewModel::class.java]
        transferViewModel = TransferViewModel(session)
        val root = layoutInflater.inflate(R.layout.room_manage_activity_list, null, false) as LinearLayout
        setContentView(root)
        root.findViewById<Toolbar>(R.id.toolbar).setOnBackPressedListener { onBackPressed() }
        val adapter = MemberListAdapter(this, TransferClickHandler(this))
        root.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@TransferOwnershipActivity)
            this.adapter = adapter
        }
        lifecycleScope.launch {
            loadMembersCoroutine(this@TransferOwnershipActivity, adapter)
        }
    }
}
