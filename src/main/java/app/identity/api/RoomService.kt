package app.identity.api

import android.app.Activity
import android.content.Context
import app.room.layout.RoomPermissionSource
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

    /** Hands a game guide to the started room page's guide queue */
    fun addGameGuide(gameGuide: RoomPermissionSource)

    /** 批量查询房间信息，结果以房间 ID 字符串为键 */
    suspend fun fetchRoomInfos(roomIds: LongArray): Map<String, RoomInfo>

    /**
     * roomInfo may be null. enterImRoom takes the same parameter list.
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
    ): RoomList?

    fun openRoomPage(activity: Activity, roomId: Long)

    fun logCreateRoom(logData: CreateRoomLogData)

    fun joinRoom(context: Context, roomId: Long)

    suspend fun createRoom(
        context: Context,
        title: String,
        roomType: Int,
        invitees: List<RecommendedUser>,
        source: Int,
        owner: UserInfo
    ): CreatedRoom

    /** Opens the room of the user uid */
    fun showRoom(context: Context, uid: Long, isOwner: Boolean, isCamera: Boolean, direction: Int, from: AppLocation)

    fun saveRoomName(roomId: Long, msg: String)

    fun isRoomOpen(): Boolean

    suspend fun submitRoomAction(action: String): BasicResponse?

    /** Creates the new user's own room once; true when it was created by this call */
    suspend fun createNewUserRoom(): Boolean

    /** Class name of the room screen (the activity a room is shown in) */
    val roomPkgName: String

    /**
     * The result is nullable and must be checked before use.
     */
    fun getCurrentRoom(): RoomInfo?

    @Throws(IllegalStateException::class)
    fun observeRoomInfo(): Flow<RoomInfo>

    /** The room as the JSON object that event reports carry under room_info */
    suspend fun toRoomJson(roomInfo: RoomInfo): JSONObject

    fun updateRoomTitle(roomId: Long, imRoomId: Long, type: Int, title: String)

    /** Opens the list of rooms of the user uid */
    fun startRoomList(context: Context, uid: Long)

    fun setAuthApi(api: AuthApi)

    /** The info of the room roomId, keyed by the room id as a string */
    suspend fun loadRoomInfos(roomId: Long): Map<String, RoomInfo>

    fun enterImRoom(
        context: Context,
        roomId: Long,
        source: Int,
        inviterId: Long,
        autoJoin: Boolean,
        location: AppLocation,
        roomInfo: RoomInfo?
    )

    fun shouldShowGameGuide(): Boolean

    fun showRoomDialog(context: Context, isConvertedFromUserRoom: Boolean)

    fun clearRoom()
}
