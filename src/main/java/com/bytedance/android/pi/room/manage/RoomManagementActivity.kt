package com.bytedance.android.pi.room.manage

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.room.intro.RoomSubPageActivity
import app.room.manage.RoomManagementPresenter
import app.ui.binding2.SettingsDetailBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.DescriptionSwitch
import com.bytedance.android.pi.ui.widget.Toolbar

/**
 * The room's management page (the detail page's "room_manage" sub-page): rename, ownership
 * transfer, join permission and template, run by RoomManagementPresenter over the room session
 * entered for the "room_id" extra (RoomSubPageActivity).
 */
class RoomManagementActivity : RoomSubPageActivity() {

    lateinit var binding: SettingsDetailBinding
    private lateinit var presenter: RoomManagementPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.room_manage_activity_room_management, null, false) as LinearLayout
        binding = SettingsDetailBinding(
            root,
            root.findViewById<TextView>(R.id.btn_change_name),
            root.findViewById<TextView>(R.id.btn_change_template),
            root.findViewById<TextView>(R.id.btn_del_room),
            root.findViewById<TextView>(R.id.btn_transfer_ownership),
            root.findViewById<View>(R.id.divider_join_perm),
            root.findViewById<DescriptionSwitch>(R.id.switch_join_permission),
            root.findViewById<Toolbar>(R.id.toolbar)
        )
        setContentView(binding.root)
        presenter = RoomManagementPresenter(this, binding)
    }
}
