/*
 * Creates a room on the server for the create-room fragment, then handles the result on the main
 * thread. The event tracker is closed and loading stopped before any outcome is handled. On
 * success, the host activity finishes, the new IM room is entered and a success job receives
 * relation counts. Known error codes and every other outcome show matching toasts.
 */
package app.room.create

import app.account.login.LoginService
import app.core.locator.PluginManager.safeGet
import app.party.room.payload.RoomService
import app.room.events2.CreateRoomSuccessJob
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.CreateRoomData
import com.bytedance.android.pi.room.model.CreateRoomLogData
import com.bytedance.android.pi.util.AppLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun CreateRoomFragment.createRoomCoroutine(roomData: CreateRoomData, users: List<RecommendedUser>) {
    val createRoomResponse = RoomService.createRoomToServer(requireContext(), roomData.roomName, roomData.roomType, users, 0, null)
    PiLog.i("CreateRoomFragment", "data: $createRoomResponse")
    withContext(Dispatchers.Main) {
        // A null response or missing code is reported as -1.
        eventTracker.finish(code = createRoomResponse?.baseResponse?.code?.toLong() ?: -1L, msg = createRoomResponse?.baseResponse?.message)
        stopLoading()
        if (createRoomResponse?.baseResponse?.code == 0) {
            activity?.finish()
            // Code 0 can only match a non-null response, so this !! does not throw.
            safeGet(app.identity.api.RoomService::class.java).enterImRoom(
                requireContext(), createRoomResponse!!.imRoomId, 0, -1L, true, AppLocation("room_create"), null)

            // Relation types 1 and 4 are counted together, separately from type 3, and other types
            // count in neither; for example, types [1,3,4,2] give 2 and 1.
            val createRoomLogData = CreateRoomLogData(
                users.count { it.relationType == 1 || it.relationType == 4 },
                users.count { it.relationType == 3 },
                createRoomResponse.roomId,
                safeGet(LoginService::class.java).getSessionTimeout(),
                roomData.roomType,
                roomData.roomName
            )
            // The success job runs on GlobalScope, independent of the fragment's lifecycle.
            GlobalScope.launch {
                CreateRoomSuccessJob(createRoomLogData)
            }
        } else if (createRoomResponse?.baseResponse?.code == 10104) {
            ToastUtils.showResource(requireContext(), R.string.room_create_room_fail_invalid_name)
        } else if (createRoomResponse?.baseResponse?.code == 10500) {
            ToastUtils.showResource(app.hybrid.monitor.util.getContext(), R.string.room_create_room_fail_share_common_params_deficiency)
        } else {
            // A null response also lands here.
            ToastUtils.showResource(requireContext(), R.string.room_create_fail)
        }
    }
}
