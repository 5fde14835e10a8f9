package com.bytedance.android.pi.room.manage.template

import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.room.data.RoomSessionManager.RoomSession
import app.room.intro.RoomSubPageActivity
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.Toolbar
import kotlinx.coroutines.launch
import room.template.change.ChangeTemplateViewModel
import room.template.change.InitViewCoroutine
import room.template.change.TemplateAdapter
import room.template.change.TemplateClickReference

/**
 * The room's template list, the room's current one marked; a tap moves the mark
 * (TemplateClickReference).
 */
class ChangeRoomTemplateActivity : RoomSubPageActivity() {

    lateinit var viewModel: ChangeTemplateViewModel
    lateinit var adapter: TemplateAdapter
    val roomSession: RoomSession get() = session

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[ChangeTemplateViewModel::class.java]
        adapter = TemplateAdapter(TemplateClickReference(this))
        val root = layoutInflater.inflate(R.layout.room_manage_activity_list, null, false) as LinearLayout
        setContentView(root)
        root.findViewById<Toolbar>(R.id.toolbar).setOnBackPressedListener { onBackPressed() }
        root.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ChangeRoomTemplateActivity)
            adapter = this@ChangeRoomTemplateActivity.adapter
        }
        lifecycleScope.launch {
            InitViewCoroutine(this@ChangeRoomTemplateActivity).run()
        }
    }
}
