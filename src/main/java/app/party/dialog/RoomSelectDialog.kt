/*
 * Shows a bottom-anchored sheet that lists the rooms from a RoomSelectParams, sliding its content
 * in on show and out on dismiss. onCreate fills in the title and builds a PartyRoomAdapter over
 * the params list. It wires room taps to the params callback, followed by dismiss. dismiss runs
 * the exit animation first and calls the real Dialog dismiss only when the animation ends, so the
 * window stays up while the animation plays.
 */
package app.party.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import app.hybrid.monitor.util.CommonUtils
import app.ui.dialog.BaseBindingDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.model.RoomMeta
import ui.binding.PartyListBinding

class RoomSelectDialog(context: Context, val params: RoomSelectParams) :
    BaseBindingDialog<PartyListBinding>(context, R.style.Pi_Dialog_NoBackground, RoomListBindingFactory) {

    var adapter: PartyRoomAdapter? = null

    override fun adjustWindowToScreen() {
        super.adjustWindowToScreen()
        window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * emptyLayout slides from 0 down by its measured height while the root is hidden through
     * hideAnimated; super.dismiss runs only in onAnimationEnd.
     */
    override fun dismiss() {
        CommonUtils.animateTranslationY(
            binding.emptyLayout,
            0f,
            binding.emptyLayout.height.toFloat(),
            listener = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super@RoomSelectDialog.dismiss()
                }
            })
        CommonUtils.hideAnimated(binding.root)
    }

    /**
     * Only the room_list_iv_close ID dismisses the dialog; clicks from views with any other ID are
     * ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.room_list_iv_close -> dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.emptyLayout.setOnClickListener(NoOpClickListener.INSTANCE)

        binding.tv.text = params.title

        // The let block returns the new adapter, or null when rooms is null. In that case the
        // RecyclerView gets no adapter and room clicks are never wired.
        binding.recyclerView.adapter = params.rooms?.let {
            adapter = PartyRoomAdapter(context, it)
            adapter
        }
        // A one-span GridLayoutManager set to vertical lays the rooms out as a single column; it
        // can be typed as LinearLayoutManager because GridLayoutManager extends it.
        val layoutManager: LinearLayoutManager = GridLayoutManager(context, 1)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager

        adapter?.roomClickListener = object : PartyRoomAdapter.OnRoomClickListener {
            override fun onRoomClick(rRoomInfo: RoomInfo) {
                // Without itemClickCallback a room tap does nothing and the dialog stays open;
                // with it, the callback runs before the exit animation starts.
                params.itemClickCallback?.let {
                    it(rRoomInfo)
                    dismiss()
                }
            }
        }

        binding.emptyImage.setOnClickListener(this)

        if (params.showCloseButton) {
            binding.root.setOnClickListener(DismissHolderClickListener(this))
        }

        val drawable = context?.resources?.getDrawable(R.drawable.profile_activity_blocklist_divider, null)
        drawable?.let {
            // 1 is DividerItemDecoration.VERTICAL, which draws the divider between stacked rows;
            // no divider is added when the drawable lookup gives null.
            DividerItemDecoration(context, 1).also { divider ->
                divider.setDrawable(it)
                binding.recyclerView.addItemDecoration(divider)
            }
        }
    }

    override fun show() {
        super.show()
        // The entry animation runs after super.show and slides emptyLayout from its layout-params
        // height up to 0.
        CommonUtils.animateTranslationY(
            binding.emptyLayout,
            binding.emptyLayout.layoutParams.height.toFloat(),
            0f
        )
        CommonUtils.showAnimated(binding.root)
    }

    class RoomSelectParams(val context: Context) {
        var addNewRoomEntry: Boolean = false
        var title: String? = null
        var rooms: MutableList<RoomInfo>? = ArrayList()
        var itemClickCallback: ((RoomInfo) -> Unit)? = null
        var showCloseButton: Boolean = false

        /**
         * Appends one placeholder room, only when addNewRoomEntry is true. It has roomId -1, an
         * empty bulletin and the start_at_new_room string as its name. Each call appends another
         * copy, and a null rooms list throws at rooms!!.
         */
        fun insertNewRoomEntry() {
            if (addNewRoomEntry) {
                rooms!!.add(
                    RoomInfo(
                        metaInfo = RoomMeta(
                            roomId = -1L,
                            name = CommonUtils.getString(R.string.start_at_new_room),
                            bulletin = ""
                        )
                    )
                )
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
