/*
 * Builds share-flow analytics events. Each logging method starts from the current page's event
 * arguments and adds share fields through CommonUtils.putJsonValueSilently. It then sends the
 * object with AppLogNewUtils.onEventV3 and mirrors it to the debug log. confirmShare and
 * showSharePanel choose between the caller's page and position and a fixed half_share position,
 * and toJsonArray turns ID lists into JSON arrays for those events. generateRandomId and
 * mapChannelName are standalone helpers for making IDs and normalising channel names.
 */
package app.share.monitor

import app.hybrid.monitor.util.CommonUtils
import app.ui.base.PageInfoHolder
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.log.PiLog
import com.ss.android.common.lib.AppLogNewUtils
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONException

object ShareMonitor {
    /**
     * Sends pi_share_confirm. A non-empty outsideSource switches to the caller's page and position
     * and replaces the share type tag with outsideSource. Otherwise the position is fixed to
     * half_share, page is not set here, and shareType supplies the tag.
     */
    fun confirmShare(
        page: String,
        position: String,
        shareType: ShareType,
        shareId: String, trackId: String,
        recommendUsers: List<RecommendedUser> ?=null,
        thirdPartUsers: List<String> ?=null,
        outsideSource : String ?= null,
        inviteIndexUid : String ?= null,
        inviteIndexRoomUid : String ?= null)
    {
        val jsonObject = PageInfoHolder.getEventsArgument(false)
        if(!outsideSource.isNullOrEmpty()) {
            CommonUtils.putJsonValueSilently(jsonObject, "pi_current_position", position)
            CommonUtils.putJsonValueSilently(jsonObject, "pi_current_page", page)
            CommonUtils.putJsonValueSilently(jsonObject, "pi_share_type", outsideSource)
        } else{
            CommonUtils.putJsonValueSilently(jsonObject, "pi_current_position", "half_share")
            CommonUtils.putJsonValueSilently(jsonObject, "pi_share_type", shareType.type)
        }
        CommonUtils.putJsonValueSilently(jsonObject, "pi_share_id", shareId)
        // The outside-source list and trackId are both written only when thirdPartUsers is
        // non-empty, so a null or empty list also drops trackId from the event.
        if(!thirdPartUsers.isNullOrEmpty()) {
            CommonUtils.putJsonValueSilently(jsonObject, "pi_outside_source", toJsonArray(thirdPartUsers))
        }
        if(!thirdPartUsers.isNullOrEmpty())
            CommonUtils.putJsonValueSilently(jsonObject, "pi_share_track_id", trackId)

        val userIdList = mutableListOf<String>()
        val roomIdList: MutableList<String> = mutableListOf<String>()
        // Recommended users are split by relationType: 1 contributes userId, 2 contributes roomId,
        // and any other value is ignored; e.g. types [1, 2, 3] give one user ID and one room ID.
        recommendUsers?.forEach {
            if (it.relationType == 1) {
                userIdList.add(it.userId.toString())
            } else if (it.relationType == 2) {
                roomIdList.add(it.roomId.toString())
            }
        }
        // Invite IDs are appended after the recommended ones, so they come last in their arrays,
        // and no duplicate check is made.
        if(!inviteIndexUid.isNullOrEmpty()){
            userIdList.add(inviteIndexUid)
        }
        if(!inviteIndexRoomUid.isNullOrEmpty()){
            roomIdList.add(inviteIndexRoomUid)
        }
        // Empty lists are left out of the event rather than sent as empty arrays.
        if (userIdList.isNotEmpty()) {
            CommonUtils.putJsonValueSilently(jsonObject, "pi_user_id_received_inside_list", toJsonArray(userIdList))
        }
        if( roomIdList.isNotEmpty()) {
            CommonUtils.putJsonValueSilently(jsonObject, "pi_room_id_received_inside_list", toJsonArray(roomIdList))
        }
        val eventName = "pi_share_confirm"
        // The event is sent before the debug log line, and both see the same fully populated
        // object.
        AppLogNewUtils.onEventV3(eventName, jsonObject)
        PiLog.d("ShareMonitor",  "$eventName -> $jsonObject")
    }

    /**
     * Draws 32 characters independently from 36 symbols (10 digits plus 26 uppercase letters) with
     * kotlin.random's default generator, giving 36^32 possible values.
     */
    fun generateRandomId(): String {
        val charPool : List<Char> = ('0'..'9') + ('A'..'Z')
        return (1..32)
            .map { charPool[Random.nextInt(charPool.size)] }
            .joinToString("")
    }

    /**
     * Copies the strings in order into a new JSONArray; an element whose put throws JSONException
     * is skipped instead of failing the whole conversion.
     */
    fun toJsonArray(list: List<String>):  JSONArray {
        val result = JSONArray()
        if (list.isEmpty()) {
            return result
        }
        for(i in list){
            try {
                result.put(i)
            }catch (e: JSONException){
            }
        }
        return result
    }

    /**
     * Sends pi_share_panel_show. A non-empty content only switches between the caller's page and
     * position and the fixed half_share position; its text is not written. Unlike confirmShare,
     * the share type always comes from shareType.
     */
    fun showSharePanel(
        page: String,
        position: String,
        shareType: ShareType,
        shareId: String,
        content: String?=null){
        val jsonObject = PageInfoHolder.getEventsArgument(false)
        if(!content.isNullOrEmpty()) {
            CommonUtils.putJsonValueSilently(jsonObject, "pi_current_position", position)
            CommonUtils.putJsonValueSilently(jsonObject, "pi_current_page", page)
        }else{
            CommonUtils.putJsonValueSilently(jsonObject, "pi_current_position", "half_share")
        }
        CommonUtils.putJsonValueSilently(jsonObject, "pi_share_type", shareType.type)
        CommonUtils.putJsonValueSilently(jsonObject, "pi_share_id", shareId)
        val event = "pi_share_panel_show"
        AppLogNewUtils.onEventV3(event, jsonObject)
        PiLog.d("ShareMonitor", "$event -> $jsonObject")
    }

    /**
     * Channel names are matched against j.g.x0.a.b.a.d.ShareChannel.getShareItemTypeName results.
     * Anything else maps to "unknown".
     */
    fun mapChannelName(shareChannel : String) : String{
        // Each branch compares against a name computed at call time by getShareItemTypeName, and
        // the first equal name wins; copy link has no enum entry, so its tag is a literal.
        return when (shareChannel){
            j.g.x0.a.b.a.d.ShareChannel.getShareItemTypeName(j.g.x0.a.b.a.d.ShareChannel.DOUYIN_IM) ->{ ShareChannel.DOUYIN.type }
            j.g.x0.a.b.a.d.ShareChannel.getShareItemTypeName(j.g.x0.a.b.a.d.ShareChannel.WX) -> {ShareChannel.WX.type}
            j.g.x0.a.b.a.d.ShareChannel.getShareItemTypeName(j.g.x0.a.b.a.d.ShareChannel.WX_TIMELINE) -> {ShareChannel.WX_TIMELINE.type}
            j.g.x0.a.b.a.d.ShareChannel.getShareItemTypeName(j.g.x0.a.b.a.d.ShareChannel.QQ) -> { ShareChannel.QQ.type}
            j.g.x0.a.b.a.d.ShareChannel.getShareItemTypeName(j.g.x0.a.b.a.d.ShareChannel.QZONE) -> {ShareChannel.QZONE.type}
            j.g.x0.a.b.a.d.ShareChannel.getShareItemTypeName(j.g.x0.a.b.a.d.ShareChannel.COPY_LINK) -> {"copy_link"}
            else -> {"unknown"}
        }
    }
}
