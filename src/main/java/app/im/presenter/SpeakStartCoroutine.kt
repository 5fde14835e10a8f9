/*
 * Joins the dais through PiMikeService.joinDais and branches on the response code. Code 0 records
 * the dais start and an audio id in MikeEventUtils, sends a pi_platform_speak_start event and
 * shows the voice bubble for the current RTC members. Code 10106 shows the server message as a
 * toast, and other codes only reach the final log.
 */
package app.im.presenter

import androidx.fragment.app.Fragment
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.room.model.RoomInfo
import com.ss.android.common.lib.AppLogNewUtils
import app.hybrid.monitor.util.CommonUtils
import app.im.event.IMLog
import app.im.event.MikeEventUtils
import app.im.service.PiMikeService
import app.chat.data.RtcMemberList
import app.ui.room.ToastUtils
import org.json.JSONObject

		suspend fun speakStartCoroutine(roominfo: RoomInfo, presenter: GroupQuickMikePresenter, fragment: Fragment) {
			//join the dais
			val resp: BaseResp? = PiMikeService.joinDais(roominfo.metaInfo.roomId)

			resp?.run {
				if (code == 0) {
					val rtcRoomId = RtcMemberList.currentRoomId
					// A negative currentRoomId skips the tracking event, but the voice bubble
					// below is still shown.
					if (rtcRoomId < 0L) {
						IMLog.logDebug("IMMikeEventUtils", "rtcRoomId < 0 $rtcRoomId")
					} else {
						MikeEventUtils.currentDaisData = MikeEventUtils.MikeDaisData(rtcRoomId, System.currentTimeMillis())
						// Room id and milliseconds are joined as text, so room 42 at time 1000
						// gives "421000".
						MikeEventUtils.currentAudioId = "$rtcRoomId${System.currentTimeMillis()}"
						val json = JSONObject()
						MikeEventUtils.buildRoomParams(json, roominfo, rtcRoomId)
						CommonUtils.safePut(json, "pi_user_id", CommonUtils.getAccountLongValue())
						CommonUtils.safePut(json, "pi_audio_id", MikeEventUtils.currentAudioId)
						AppLogNewUtils.onEventV3("pi_platform_speak_start", json)
						IMLog.logDebug("IMMikeEventUtils", "daisSpeakStart $json")
					}
					presenter.showVoiceBubble(members = RtcMemberList.members, true)
				} else if (code == 10106) {
					ToastUtils.showShort(fragment.requireContext(), message)
				}
			}
			// This runs for every outcome, and a null resp prints null for both code and message.
			IMLog.logInfo("GameRtcService", StringBuilder("requestJoinDais ").append(resp?.code).append("  ").append(resp?.message).toString())
		}
