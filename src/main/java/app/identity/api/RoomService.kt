package app.identity.api

import android.app.Activity
import android.content.Context
import app.identity.api.event.room.RoomEventListener
import room.model.RoomList
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.room.model.CreateRoomLogData
import com.bytedance.android.pi.room.model.CreatedRoom
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.util.AppLocation
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

/**
 * 房间服务接口：房间的创建、进入、查询与退出等操作。
 */
interface RoomService {

    fun registerRoomListener(listener: RoomEventListener)

    /** 批量查询房间信息，结果以房间 ID 字符串为键 */
    suspend fun fetchRoomInfos(roomIds: LongArray): Map<String, RoomInfo>

    /**
     * roomInfo may be null. switchRoom takes the same parameter list.
     */
    fun enterRoom(
        context: Context,
        roomId: Long,
        source: Int = 0,
        inviterId: Long = -1L,
        autoJoin: Boolean = true,
        location: AppLocation,
        roomInfo: RoomInfo? = null
    )

    @Throws(NetworkException::class)
    suspend fun fetchRoomList(
        tagIds: IntArray,
        excludeIds: IntArray,
        count: Int,
        cursor: Long,
        scene: Int
    ): RoomList

    fun openRoomPage(activity: Activity, roomId: Long)

    fun logCreateRoom(logData: CreateRoomLogData)

    fun showRoomDetail(context: Context, roomId: Long)

    suspend fun createRoom(
        context: Context,
        title: String,
        roomType: Int,
        invitees: List<RecommendedUser>,
        source: Int,
        owner: UserInfo
    ): CreatedRoom

    fun joinRoom(
        context: Context,
        roomId: Long,
        micOn: Boolean,
        fromInvite: Boolean,
        source: Int,
        location: AppLocation
    )

    fun updateRoomTitle(roomId: Long, title: String)

    fun isInRoom(): Boolean

    suspend fun submitRoomAction(action: String): BasicResponse

    /** 查询是否允许创建房间 */
    suspend fun enableLiveCreate(): Boolean

    /**
     * The current room id comes back as a String, while the methods here take room ids as Long.
     */
    fun getCurrentRoomId(): String

    /**
     * The result is nullable and must be checked before use.
     */
    fun getCurrentRoom(): RoomInfo?

    @Throws(IllegalStateException::class)
    fun observeRoomInfo(): Flow<RoomInfo>

    /**
     * Extra data comes back as a raw JSONObject, unlike the typed RoomInfo results.
     */
    suspend fun fetchRoomExtra(roomInfo: RoomInfo): JSONObject

    fun reportRoom(roomId: Long, userId: Long, reasonType: Int, reason: String)

    fun shareRoom(context: Context, roomId: Long)

    fun setAuthApi(api: AuthApi)

    /** 查询某用户相关的房间信息，结果以房间 ID 字符串为键 */
    suspend fun fetchUserRooms(userId: Long): Map<String, RoomInfo>

    fun switchRoom(
        context: Context,
        roomId: Long,
        source: Int,
        inviterId: Long,
        autoJoin: Boolean,
        location: AppLocation,
        roomInfo: RoomInfo?
    )

    fun hasFloatingRoom(): Boolean

    fun exitRoom(context: Context, force: Boolean)

    fun release()

    /** The room as the JSON object that event reports carry under room_info */
    suspend fun toRoomJson(roomInfo: RoomInfo): JSONObject

    /** Creates the new user's own room once; true when it was created by this call */
    suspend fun createNewUserRoom(): Boolean

    /** Opens the room of the user uid */
    fun showRoom(context: Context, uid: Long, isOwner: Boolean, isCamera: Boolean, direction: Int, from: AppLocation)

    /** Opens the list of rooms of the user uid */
    fun startRoomList(context: Context, uid: Long)

    /** Class name of the room screen (the activity a room is shown in) */
    val roomPkgName: String
}
