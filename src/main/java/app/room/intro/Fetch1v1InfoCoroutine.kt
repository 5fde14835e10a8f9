/*
 * Loads the room's members and takes as peer the first one whose uid differs from the signed-in
 * account's. With a peer, the presenter stores its uid and then runs initPeerInfo before
 * initFragments. Otherwise the stats reporter marks the failure, an error is logged and a toast is
 * shown.
 */
package app.room.intro

import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.room.RoomPresenter
import app.hybrid.monitor.util.CommonUtils
import app.party.room.payload.RoomService
import app.ui.room.ToastUtils

suspend fun fetch1v1Info(roomInfo: RoomInfo, presenter: RoomPresenter) {
	val result = RoomService.getRoomMembers(roomInfo.metaInfo.roomId, 2, 0L)
	val members = result?.members

	if (!members.isNullOrEmpty()) {
		val selfUid = CommonUtils.getAccountLongValue()
		// 获取与自己uid不同的另一个user
		val peer = members.firstOrNull { it.userInfo.uid != selfUid }
		if (peer != null) {
			presenter.peerUid = peer.userInfo.uid
			presenter.session.preemptTimestamp = peer.userInfo.uid
			presenter.initPeerInfo()
			presenter.initFragments(roomInfo)
		} else {
			presenter.session.roomStatsReporter?.markPeerInfoFailed("peer-not-found")
			PiLog.e("Room@Pi", "RoomPresenter.fetch1v1Info: failed to found peer info")
			ToastUtils.showResource(presenter.activity, R.string.room_main_msg_get_peer_info_failed)
		}
	} else {
		presenter.session.roomStatsReporter?.markPeerInfoFailed("fetch-members-fail")
		PiLog.e("Room@Pi", "RoomPresenter.fetch1v1Info: failed to fetch peer info")
		ToastUtils.showResource(presenter.activity, R.string.room_main_msg_get_peer_info_failed)
		// Only a null or empty member list closes the activity; a list with no other uid leaves it
		// open.
		presenter.activity.finishDirectly()
	}
}
