/*
 * Responds to every expand or contract tap on the broadcast text, whatever the status, by
 * launching broadcastClickEventJob in GlobalScope with the room session and "default".
 */
package app.room.broadcast

import app.room.events2.broadcastClickEventJob
import app.ui.expand.ExpandStatus
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BroadcastExpandListener(
    val presenter: BroadcastPresenter
) : ExpandableTextView.ExpandContractClickListener {
    override fun onExpandContractClick(type: ExpandStatus) {
        val session = presenter.roomPresenter.session
        GlobalScope.launch {
            broadcastClickEventJob(session, "default")
        }
    }
}
