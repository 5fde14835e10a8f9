/*
 * Builds a suspend lambda that checks the party title, compresses any selected image into
 * updateUri, creates a chat room when the fragment has none yet, and then calls
 * presenter.publishParty. The Ref parameters are read, and updateUri is written, only when the
 * lambda runs, so values set on them before it is invoked are seen. The new-room path logs the
 * room, stores its id on partyCreationViewT and publishes against that room with its own fixed
 * type and flag. The existing-room path publishes with the fragment's roomId and recommendType.
 */
package app.party.create2

import android.content.Context
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomService
import app.info.AppUtil
import app.party.create.PartyCreateFragment
import app.party.util2.GlideUtil
import app.profile.impl.ProfileApi
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.CreateRoomLogData
import com.bytedance.android.pi.room.model.CreatedRoom
import com.bytedance.android.pi.ui.gallery.MediaStoreData
import kotlin.jvm.internal.Ref
import java.text.ParsePosition
import java.text.SimpleDateFormat
import com.bytedance.android.pi.party.bean.launchParty.PartyCreateResult
import com.bytedance.android.pi.party.databinding.FragmentPartyCreateBinding

/**
 * Nothing here runs on the call itself; the returned suspend block does the work each time it is
 * invoked.
 */
internal fun commitPartyCoroutine(
    presenter: PartyCreationPresenter<PartyCreateResult>,
    binding: FragmentPartyCreateBinding,
    context: Context,
    partyCreationViewT: PartyCreateFragment,
    updateUri: Ref.ObjectRef<String?>,
    partyStartTime: Long,
    endTime: String,
    resourceId: Ref.LongRef,
    link: Ref.ObjectRef<String?>,
    attrMap: Map<String, String>
) = suspend mypkg2@{
    val title: String = binding.etMovie.text.toString()
    // Only a truly empty string stops here; a title of spaces passes and is published as typed.
    if (title.isEmpty()) {
        val emptyTitle: String = context.getString(R.string.party_title_empty_tip)
        ToastUtils.show(
            context,
            emptyTitle
        )
        // stopLoading is posted to the main handler, so the loading state is cleared on the UI
        // thread even when this block runs elsewhere.
        AppUtil.mainHandler.post { (presenter.view as PartyCreateFragment).stopLoading() }
        return@mypkg2
    }
    // updateUri is overwritten only when an image is selected; otherwise it keeps whatever value
    // the caller left in it.
    val it: MediaStoreData? = partyCreationViewT.selectedImage
    if (it != null) {
        updateUri.element = GlideUtil.compressImageForUpload(it)
    }
    // No room yet: create one before publishing the party
    if (partyCreationViewT.roomId < 0) {
        // The current user's info supplies the nickname for the room name and the uid logged as
        // both original and owner id.
        val info = (PluginManager.getApi(
            ProfileApi::class.java
        ) as ProfileApi).getCurrentUserInfo()
        val roomName: String =
            CommonUtils.getAppContext().getString(
                R.string.share_create_im_group_name,
                info.nickname
            )
        val result: CreatedRoom =
            (PluginManager.getApi(
                RoomService::class.java
            ) as RoomService).createRoom(
                context,
                roomName,
                3,
                emptyList(),
                0,
                info
            )
        // Only errorCode 0 continues to publishing; any other code reports -1 with the
        // room_create_fail text and publishes nothing.
        if (result.errorCode == 0) {
            // The key:value pairs are appended with no separators, so room id 123 yields
            // "...pi_room_id:123pi_original_id:..." in the log text.
            PiLog.d(
                "pi_create_room_success",
                StringBuilder(
                    "pi_invite_friends_in_num:0pi_invite_friends_out_num:0pi_room_id:"
                ).append(
                    result.roomId
                ).append(
                    "pi_original_id:"
                ).append(
                    info.uid
                ).append(
                    "pi_room_owner_id:"
                ).append(
                    info.uid
                ).append(
                    "pi_room_type:2pi_room_name:"
                ).append(
                    roomName
                ).append(
                    "pi_activity_is_on:0pi_activity_id"
                ).toString()
            )
            val createData: CreateRoomLogData =
                CreateRoomLogData(
                0,
                0,
                    result.roomId,
                info.uid,
                    2,
                    roomName,
                false
                )
            (PluginManager.getApi(
                RoomService::class.java
            ) as RoomService).logCreateRoom(createData)
            // Storing the new id means a later run sees roomId >= 0 and takes the existing-room
            // branch instead of creating a second room.
            partyCreationViewT.roomId = result.roomId
            // The text is parsed with the default time zone, and milliseconds are divided by 1000
            // with truncation, e.g. 1,700,000,000,999 ms becomes 1,700,000,000 s.
            val endTimeSeconds: Long = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss"
            ).parse(
                endTime,
                ParsePosition(
                    0
                )
            ).time / 1000
            // Unlike the existing-room call, this one passes the new room id, a fixed type of 2
            // and true instead of recommendType and false.
            presenter.publishParty(
                context,
                binding.etMovie.text.toString(),
                partyStartTime,
                endTimeSeconds,
                updateUri.element,
                partyCreationViewT.recommendValue,
                result.roomId,
                2,
                resourceId.element,
                link.element,
                binding.etDescription.text.toString(),
                partyCreationViewT.imageWidth,
                partyCreationViewT.imageHeight,
                partyCreationViewT.allDayParty,
                true,
                partyCreationViewT.episode,
                attrMap
            )
            return@mypkg2
        }
        // Room creation failed, so the view receives the failure result directly.
        presenter.view.onResult(
            -1,
            CommonUtils.getAppContext().getString(R.string.room_create_fail), null
        )
        return@mypkg2
    }
    // Existing-room path, using the same end-time conversion as the new-room branch.
    val endTimeSeconds: Long = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss"
    ).parse(
        endTime,
        ParsePosition(
            0
        )
    ).time / 1000
    presenter.publishParty(
        context,
        binding.etMovie.text.toString(),
        partyStartTime,
        endTimeSeconds,
        updateUri.element,
        partyCreationViewT.recommendValue,
        partyCreationViewT.roomId,
        partyCreationViewT.recommendType,
        resourceId.element,
        link.element,
        binding.etDescription.text.toString(),
        partyCreationViewT.imageWidth,
        partyCreationViewT.imageHeight,
        partyCreationViewT.allDayParty,
        false,
        partyCreationViewT.episode,
        attrMap
    )
}
