package com.bytedance.android.pi.room.detail.memberlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import app.room.data.RoomSessionManager.RoomSession
import app.room.detail.memberlist.MemberListFragment
import app.room.detail.memberlist.RoomTitleObserver
import app.room.intro.RoomSubPageActivity
import app.ui.binding2.ToolbarBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.ui.widget.Toolbar
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The room's full member list (the detail page's "all members" sub-page, room_detail_all_user):
 * a toolbar titled with the member count and the member list without a limit, over the room
 * session entered for the "room_id" extra (RoomSubPageActivity).
 */
class AllMemberListActivity : RoomSubPageActivity() {

    companion object {
        fun start(context: Context, roomId: Long) {
            val intent = Intent(context, AllMemberListActivity::class.java).putExtra("room_id", roomId)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /** The room as the page's title reads it: the session's room info updates. */
    class AllMemberListViewModel(private val session: RoomSession) {
        val roomInfoFlow: StateFlow<RoomInfo> get() = session.roomInfoFlow
    }

    lateinit var binding: ToolbarBinding
    lateinit var viewModel: AllMemberListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = AllMemberListViewModel(session)
        val root = layoutInflater.inflate(R.layout.room_detail_activity_all_member_list, null, false) as LinearLayout
        binding = ToolbarBinding(
            root,
            root.findViewById<FragmentContainerView>(R.id.fcv_body),
            root.findViewById<Toolbar>(R.id.toolbar)
        )
        setContentView(binding.root)
        binding.toolbar.setOnBackPressedListener { onBackPressed() }
        // Added once; after a recreation the FragmentManager restores the list itself.
        if (supportFragmentManager.findFragmentById(R.id.fcv_body) == null) {
            val fragment = MemberListFragment()
            fragment.arguments = Bundle().apply {
                // No limit: MemberListPagingSource pages on only for Int.MAX_VALUE.
                putInt("limit", Int.MAX_VALUE)
                putLong("room_id", intent.getLongExtra("room_id", -1L))
            }
            supportFragmentManager.beginTransaction().add(R.id.fcv_body, fragment).commit()
        }
        lifecycleScope.launch { RoomTitleObserver(this@AllMemberListActivity).observe() }
    }
}
