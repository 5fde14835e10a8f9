/*
 * Handles one user's RTC status report for a group room: it parses the JSON, drops reports for
 * other rooms, and updates the shared RtcMemberList together with the presenter's mike UI. If the
 * reporter is the logged-in user, it also joins the RTC room. Roles 0 and 1 add the member and
 * show the floating speaking panel. Any other role removes the member, hands the panel to the
 * first remaining member, and tears the panel down once the list is empty. The presenter's
 * micPanel and panelUid fields, along with RtcMemberList, are mutated here and are read by the
 * presenter elsewhere.
 */
package app.im.presenter

import androidx.fragment.app.Fragment
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.chat.data.RtcMemberList
import app.im.event.IMLog
import app.im.event.MikeEventUtils
import app.chatroom.quickchat.GroupPanel
import app.chatroom.quickchat2.DaisUserSpeakingView
import app.im.service.PiRtcService
import com.bytedance.android.pi.room.model.RoomInfo
import org.json.JSONException
import org.json.JSONObject

class ReportPublicRtcStatusTask(
    private val rawJson: String,
    private val roomInfo: RoomInfo,
    private val presenter: GroupQuickMikePresenter,
    private val fragment: Fragment,
    private val panel: GroupPanel
) : Runnable {

    override fun run() {
        IMLog.logInfo("GameRtcService", "reportPublicRTCStatus $rawJson")
        try {
            val jsonObject = JSONObject(rawJson)
            // Missing numeric keys read as 0 here rather than throwing.
            val rtcRoomId = jsonObject.optLong("RTCRoomId")
            val muid = jsonObject.optString("uid")
            val role = jsonObject.optLong("role")
            val joinTime = jsonObject.optLong("joinTime")
            val groupId = jsonObject.optLong("RoomId")
            // This is the id returned by getSessionTimeout(). It is compared with the reported uid
            // to tell the user's own reports apart from other users' reports.
            val mUid = PluginManager.getApi(LoginService::class.java).getSessionTimeout()
            // Reports for any other group room are ignored entirely.
            if (groupId == roomInfo.metaInfo.roomId) {
                // Only the user's own report joins the RTC room. With role 2, Unity is also sent a
                // join result with error code 0.
                if (muid.toLong() == mUid) {
                    RtcMemberList.currentRoomId = rtcRoomId
                    presenter.joinRtcRoom(rtcRoomId, role)
                    if (role == 2L) {
                        presenter.notifyJoinDaisResult(RtcMemberList.currentRoomId, 0, 0)
                    }
                }
                // roles 0 and 1 put the user on the dais, any other role takes them off
                when (role) {
                    0L, 1L -> {
                        RtcMemberList.joinRoom(rtcRoomId, muid.toLong(), joinTime, role)
                        // The panel is created once, for whichever member is added first, and
                        // panelUid records that user. Later joiners reuse the same panel.
                        if (presenter.micPanel == null) {
                            presenter.micPanel =
                                DaisUserSpeakingView(fragment, muid.toLong())
                            presenter.panelUid = muid.toLong()
                        }
                        presenter.micPanel?.addFloatView()
                        // The voice bubble, the mike panel and editing are turned on only while
                        // the logged-in user is among the members.
                        if (RtcMemberList.containsMember(mUid)) {
                            presenter.showVoiceBubble(
                                RtcMemberList.members,
                                true
                            )
                            presenter.toggleMikePanel(true, true)
                            panel.setEditable(true)
                        }
                    }
                    else -> {
                        // Role 2 also lands in this branch but is excluded here, so the user's own
                        // leave handling runs only for roles other than 0, 1 and 2.
                        if (RtcMemberList.containsMember(muid.toLong()) && muid.toLong() == presenter.currentUserId && role != 2L) {
                            PiRtcService.setMuted(false)
                            presenter.notifyLeaveDaisResult(RtcMemberList.currentRoomId, 0, 0)
                            presenter.toggleMikePanel(false, true)
                            panel.setEditable(false)
                        }
                        // Removal happens only for a known member. Because the member is removed
                        // first, the checks below see only the remaining list.
                        if (RtcMemberList.hasMembers() && RtcMemberList.containsMember(muid.toLong())) {
                            RtcMemberList.removeMember(muid.toLong())
                            if (RtcMemberList.containsMember(presenter.currentUserId)) {
                                presenter.showVoiceBubble(
                                    RtcMemberList.members,
                                    true
                                )
                            }
                            // If the departing user owned the panel, the panel passes to the first
                            // remaining member. For example, if A leaves members [A, B, C],
                            // panelUid becomes B.
                            if (muid.toLong() == presenter.panelUid && RtcMemberList.memberCount() >= 1) {
                                presenter.micPanel?.setSpeaking(
                                    RtcMemberList.members[0].userId,
                                    false
                                )
                                presenter.panelUid = RtcMemberList.members[0].userId
                            }
                            // An empty list means the last speaker left, so the float view is
                            // removed and a dais-speak-end event is reported.
                            if (RtcMemberList.members.size == 0) {
                                presenter.micPanel?.removeFloatView()
                                MikeEventUtils.onDaisSpeakEnd(
                                    roomInfo,
                                    RtcMemberList.currentRoomId
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // A parse failure is logged and the report is dropped.
            IMLog.logError("GameRtcService", "reportPublicRTCStatus parse error $rawJson")
        }
    }
}
