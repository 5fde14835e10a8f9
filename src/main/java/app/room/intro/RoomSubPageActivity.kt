/*
 * Hosts a room sub-page. onCreate reads room_id from the intent and enters the room session
 * through RoomSessionManager. It then finishes the activity when the KickOutHandler callback fires
 * or when roomInfoFlow emits error code 10113. onDestroy releases the handler and exits that same
 * session, pairing each enter with one exit. The companion tracks the started instance in
 * currentInstance and opens sub-pages by route name.
 */
package app.room.intro

import app.room.data.RoomPage
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.room.data.RoomSessionManager.RoomSession
import app.room.data.RoomSessionManager
import app.router.route.RouteOpener
import app.router.route.Router
import app.ui.base.BaseActivity
import com.bytedance.android.pi.room.room.KickOutHandler
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * 承载房间子页面的 Activity，持有房间会话，被踢出房间时关闭
 */
open class RoomSubPageActivity : BaseActivity(), RoomPage {

    companion object Launcher {

        /**
         * 当前处于前台的实例
         */
        var currentInstance: RoomSubPageActivity? = null

        /**
         * Builds a route from the page name and puts roomId into the room_id extra, which onCreate
         * reads back.
         */
        fun openPage(context: android.content.Context, pageName: String, roomId: Long) {
            Router.instance.newRoute(context, "bratedor://${pageName}", "").let {
                it.extras.putLong("room_id", roomId)
                RouteOpener.open(null, it.navigator, it)
            }
        }
    }

    private var roomId = -1L

    private lateinit var kickOutHandler: KickOutHandler
    lateinit var session: RoomSession
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, roomId stays -1, and that value is still passed to enterRoom.
        this.roomId = intent.getLongExtra("room_id", -1)
        this.session = RoomSessionManager.enterRoom(roomId)
        this.kickOutHandler = KickOutHandler(session) {
            finish()
        }
        // This collector runs until the lifecycle scope is cancelled on destroy. Codes other than
        // 10113 are ignored here.
        lifecycleScope.launch {
            session.roomInfoFlow.collect { room ->
                when (room.errorCode) {
                    10113 -> {
                        finish()
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        kickOutHandler.release()
        RoomSessionManager.exitRoom(session)
    }

    override fun onStart() {
        super.onStart()
        currentInstance = this@RoomSubPageActivity
        session.reInit()
    }

    override fun onStop() {
        super.onStop()
        // Clears the reference only if no other instance has replaced it in its own onStart, so a
        // newer page stays registered.
        if (currentInstance == this@RoomSubPageActivity) {
            currentInstance = null
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(
            this,
            this,
            "com/bytedance/android/pi/room/room/RoomSubPageActivity",
            "onWindowFocusChanged"
        )
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }
}
