package room.floating

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pi.util.CancelableCoroutineScope
import app.room.data.ImMsg
import app.room.data.RoomSessionManager
import app.room.data.RoomSessionManager.RoomSession
import app.room.floating.Closeable
import app.room.media.CoroutineScopeHolder
import app.ui.binding2.VideoPlayerBinding2
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.room.KickOutHandler
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.util.AppLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import room.floating2.DragFrameLayout
import room.floating2.FloatingRoomBase

/**
 * The floating mini room window: a small overlay with the room's icon, name and latest messages
 * that stays while the room page is closed. A tap returns to the room; the close button leaves it.
 */
class FloatingRoom(context: Context, val session: RoomSession) : FloatingRoomBase() {

    val binding: VideoPlayerBinding2 =
        VideoPlayerBinding2.bind(LayoutInflater.from(context).inflate(R.layout.room_floating, null))

    /** The icon shown, so an unchanged one is not loaded again. */
    var tip: String = ""
    var scope: CancelableCoroutineScope = createScope()
    var kickOutHandler: KickOutHandler? = null
    var imMsgAdapter: ImMsgAdapter? = ImMsgAdapter()
    var roomPanel: RoomPanel? = RoomPanel(scope)
    var mediaPanel: MediaPanel? = MediaPanel(scope)
    val mediaManager get() = session.mediaManager
    internal val videoUI = object : CoroutineScopeHolder() {
        override fun startPlayback() {
            binding.videoGroup.visibility = View.VISIBLE
        }

        override fun stopPlayback() {
            binding.videoGroup.visibility = View.GONE
        }
    }

    init {
        this.context = context
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager = wm
        val view = DragFrameLayout(context, wm)
        view.addView(binding.root)
        floatingView = view
        FloatingViewDragger(view, view.dragHelper, wm, view.windowLayoutParams, binding)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = imMsgAdapter
        binding.roomInfo.setOnClickListener { backToRoom() }
        binding.closeImage.setOnClickListener { leave() }
    }

    fun createScope() = CancelableCoroutineScope(Job() + Dispatchers.Main)

    /** Shows the window over other apps and keeps the room session entered while it shows. */
    fun show() {
        val view = floatingView ?: return
        if (showing) return
        showing = true
        windowManager?.addView(view, view.windowLayoutParams)
        session.refCounter++
        RoomSessionManager.sessionListener.closeHandler = closeable
        kickOutHandler = KickOutHandler(session, RoomRefreshAction(this))
        session.roomInfo?.let { info -> scope.launch { RoomInfoUpdater(info, this@FloatingRoom).run() } }
        scope.launch { ImMsgAdder(this@FloatingRoom).run() }
        scope.launch { ImMsgRemover(this@FloatingRoom).run() }
    }

    /** Hides the window and gives back the hold on the room session that show() took. */
    private fun leave() {
        hide()
        RoomSessionManager.exitRoom(session)
    }

    private fun backToRoom() {
        val roomId = session.roomInfo?.metaInfo?.roomId ?: session.enterRoomParam.roomId
        leave()
        PiRoomActivity.enterRoom(context!!, roomId = roomId, showGuide = false, location = AppLocation(position = "floating"))
    }

    val closeable = object : Closeable {
        override val showing get() = this@FloatingRoom.showing
        override fun hide() = this@FloatingRoom.hide()
    }

    /** The message list: its items and what loads them. */
    inner class RoomPanel(var scope: CancelableCoroutineScope) {
        val cachedItems: MutableList<ImMsg> get() = imMsgAdapter!!.messages
        val itemLoader get() = imMsgAdapter!!
    }

    /** The video part, shown only while the room plays a video. */
    inner class MediaPanel(var scope: CancelableCoroutineScope) {
        fun reset() {
            binding.videoGroup.visibility = View.GONE
        }
    }

    class ImMsgAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val messages = ArrayList<ImMsg>()

        fun reset() = notifyDataSetChanged()

        override fun getItemCount() = messages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setTextColor(Color.WHITE) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = messages[position].msg
        }
    }
}
