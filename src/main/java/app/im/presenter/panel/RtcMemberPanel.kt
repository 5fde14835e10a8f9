package app.im.presenter.panel

import app.party.message.MikeMemberInfo

/** The mic panel's data: the RTC room's members last submitted, and whether it shows and is active. */
class RtcMemberPanel {
    val members = mutableListOf<MikeMemberInfo>()
    var visible = false
    var active = false

    companion object {
        @JvmStatic
        fun submitMembers(panel: RtcMemberPanel, members: List<MikeMemberInfo>, animate: Boolean, mode: Int) {
            panel.members.clear()
            panel.members.addAll(members)
        }
    }
}
