package com.bytedance.android.pi.room.create

import android.os.Bundle
import app.room.create.CreateRoomFragment
import app.room.create.RoomCreateCallback
import app.ui.base.BaseActivity

/**
 * The page behind "bratedor://room_create": hosts CreateRoomFragment, which reports the chosen
 * share type (2 friends, 3 public) back to it.
 */
class CreateRoomActivity : BaseActivity(), RoomCreateCallback {

    var shareType = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, CreateRoomFragment())
                .commitNow()
        }
    }

    override fun onShareTypeSelected(shareType: Int) {
        this.shareType = shareType
    }
}
