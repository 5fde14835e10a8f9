/*
 * Makes sure the fragment holds a room list, fetching one through RoomService when the held list
 * is missing or empty. On the main thread it then either fills and shows a room-selection dialog
 * or clears a cached room that is absent from the list. Next it picks the room shown on the form:
 * for source 5 the fragment's roomMeta, otherwise the cached room, otherwise the first fetched
 * room, and sets recommend from the room type. fragment.roomInfoHolder is the shared state between
 * the fetch and the main-thread block. A failed fetch is only logged, so the baseResp check there
 * is what stops a missing list.
 */
package app.party.create

import android.content.Context
import android.text.TextUtils
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomService
import app.party.dialog.RoomSelectDialog
import app.party.util2.updateGroupViews
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.room.model.RoomMeta
import com.bytedance.keva.KevaBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import party.cache.PartyCache

class MyRoomsLoader(
    private val fragment: PartyCreateFragment,
    private val isShowDialog: Boolean,
    private val context: Context,
) {
    suspend operator fun invoke() {
        var roomTypes: IntArray = intArrayOf(2, 3, 1)
        var roomStates: IntArray = intArrayOf(3, 4)
        val fragment1 = fragment
        var it: List<RoomInfo>? = null
        val roomInfoHolder = fragment1.roomInfoHolder
        if (roomInfoHolder != null) {
            it = roomInfoHolder.rooms
        }
        // A held non-empty list is reused, so a fetch happens only when nothing usable is held.
        // Any throwable from the fetch is logged and swallowed, and roomInfoHolder stays as it
        // was.
        if (it == null || it.isEmpty()) {
            try {
                val roomService = PluginManager.safeGet(RoomService::class.java)
                val fragment2 = fragment
                // The fetch runs in the caller's coroutine context. Only the UI work below
                // switches to Dispatchers.Main.
                val request = roomService.fetchRoomList(roomTypes, roomStates, 100, 0L, 1)
                fragment2.roomInfoHolder = request
            } catch (throwable: Throwable) {
                PiLog.e("PartyCreateFragment", "throwable:" + throwable)
            }
        }
        if (isShowDialog) {
            // The dialog is built once and kept on the fragment, so later calls only refresh its
            // items. Item clicks go to RoomInfoHandler.
            if (fragment.launchPartyRoomDialog == null) {
                val params = RoomSelectDialog.RoomSelectParams(context)
                params.title = fragment.getString(R.string.click_select_party_room)
                params.addNewRoomEntry = true
                params.showCloseButton = true
                params.itemClickCallback = RoomInfoHandler(fragment)
                val launchPartyRoomDialog = RoomSelectDialog(context, params)
                fragment.launchPartyRoomDialog = launchPartyRoomDialog
            }
        }
        withContext(Dispatchers.Main) {
            var roomList = fragment.roomInfoHolder
            val baseResp = roomList?.baseResp
            // A null list, a missing baseResp or a non-zero code shows the failure toast and
            // returns from the block. Room selection and the group views below are then skipped.
            if (roomList == null || baseResp == null || baseResp.code != 0) {
                ToastUtils.show(context, fragment.getString(R.string.get_room_list_fail))
                return@withContext
            }
            val heldRoomList = fragment.roomInfoHolder!!
            if (isShowDialog) {
                val dialog: RoomSelectDialog = fragment.launchPartyRoomDialog
                    ?: throw UninitializedPropertyAccessException("lateinit property launchPartyRoomDialog has not been initialized")
                val rooms = heldRoomList.rooms
                // params.rooms must already be non-null. Its contents are replaced in place, so
                // the adapter can be refreshed with notifyDataSetChanged.
                val items = dialog.params.rooms!!
                items.clear()
                items.addAll(rooms)
                // The "new room" entry goes after the fetched rooms.
                dialog.params.insertNewRoomEntry()
                dialog.adapter?.notifyDataSetChanged()
                // 列表高度最多占屏幕高度的 60%
                val maxHeight = (context.resources.displayMetrics.heightPixels * 0.6).toInt()
                val headerHeight = dialog.context.resources
                    .getDimensionPixelSize(R.dimen.launch_party_room_dialog_header_height)
                val itemHeight = dialog.context.resources
                    .getDimensionPixelSize(R.dimen.launch_party_room_dialog_item_height)
                // For example, with a 100 px header, 60 px items and 5 items the height is 400. On
                // a 2000 px screen the cap is 1200, so 400 is kept. With 30 items (1900) the
                // height is clamped to 1200.
                val listHeight = items.size * itemHeight + headerHeight
                dialog.binding.recyclerView.layoutParams.height =
                    if (listHeight <= maxHeight) listHeight else maxHeight
                val shownDialog: RoomSelectDialog = fragment.launchPartyRoomDialog
                    ?: throw UninitializedPropertyAccessException("lateinit property launchPartyRoomDialog has not been initialized")
                shownDialog.show()
            } else {
                // Outside dialog mode, if the cached room's id matches none of the fetched rooms,
                // the cached entry is overwritten in the pi.cache.party preferences under the same
                // key.
                val pStatus = PartyCache<RoomMeta>("key.cache.createParty.roomMate").value
                if (pStatus != null) {
                    // 缓存的房间已不在列表中时清空缓存
                    if (heldRoomList.rooms.none { room -> pStatus.roomId == room.metaInfo.roomId }) {
                        if (!TextUtils.isEmpty("key.cache.createParty.roomMate")) {
                            val prefsContext: Context
                            if (StorageFlags.enabled) {
                                StorageFlags.enabled = true
                                if (!StorageFlags.kevaInitialized) {
                                    KevaBuilder.getInstance().setContext(CommonUtils.getAppContext())
                                    StorageFlags.kevaInitialized = true
                                }
                                prefsContext = KevaContextWrapper(CommonUtils.getAppContext(), true)
                            } else {
                                prefsContext = CommonUtils.getAppContext()
                            }
                            // With kevaEnabled the Keva-backed wrapper is used, and KevaBuilder gets
                            // its context only on first use.
                            val preferences = prefsContext.getSharedPreferences("pi.cache.party", Context.MODE_PRIVATE)
                            // apply commits the edit to memory at once and writes it to disk in
                            // the background.
                            preferences.edit().putString("key.cache.createParty.roomMate", "")
                                .apply()
                        }
                    }
                }
            }
            val roomList2 = fragment.roomInfoHolder!!
            if (roomList2.rooms.isNotEmpty()) { // 有房间，显示选择房间地址的插件
                fragment.groupEnabled = true
                // Source 5, on the fragment or on launchPartyInfo, prefers fragment.roomMeta and
                // saves it under the same cache key. Without roomMeta it falls back like the other
                // sources.
                if (fragment.source == 5 || fragment.launchPartyInfo?.source == 5) {
                    val roomMeta: RoomMeta? = fragment.roomMeta
                    if (roomMeta != null) {
                        fragment.groupName = roomMeta.name
                        fragment.roomId = roomMeta.roomId
                        fragment.recommendType = roomMeta.roomType
                        PartyCache<RoomMeta>("key.cache.createParty.roomMate").saveValue(
                            roomMeta,
                            "key.cache.createParty.roomMate"
                        )
                    } else {
                        val pStatus =
                            PartyCache<RoomMeta>("key.cache.createParty.roomMate").value
                        if (pStatus != null) {
                            fragment.groupName = pStatus.name
                            fragment.roomId = pStatus.roomId
                            fragment.recommendType = pStatus.roomType
                        } else {
                            // This branch runs only when rooms is non-empty, so index 0 exists.
                            fragment.groupName = heldRoomList.rooms[0].metaInfo.name
                            fragment.roomId = heldRoomList.rooms[0].metaInfo.roomId
                            fragment.recommendType = heldRoomList.rooms[0].metaInfo.roomType
                        }
                    }
                } else { // 从其他途径点进来创建集体
                    val pStatus = PartyCache<RoomMeta>("key.cache.createParty.roomMate").value
                    if (pStatus != null) {
                        fragment.groupName = pStatus.name
                        fragment.roomId = pStatus.roomId
                        fragment.recommendType = pStatus.roomType
                    } else {
                        fragment.groupName = heldRoomList.rooms[0].metaInfo.name
                        fragment.roomId = heldRoomList.rooms[0].metaInfo.roomId
                        fragment.recommendType = heldRoomList.rooms[0].metaInfo.roomType
                    }
                }
                // recommend is true only for room type 3, and recommendValue mirrors it as 1 or 0.
                // HandleClickCoroutine may later reset that 1 to 0 when matchLocation is set.
                fragment.recommend = fragment.recommendType == 3
                fragment.recommendValue =
                    if (fragment.recommend) 1 else 0
                fragment.updateRecommendUi()
            } else { // 没有房间，不显示选择房间地址的插件
                fragment.groupEnabled = false
                // With no rooms the group is disabled and roomId is set to -1. groupName keeps
                // whatever it held before.
                fragment.roomId = -1L
            }
            val tvName = fragment.binding.tvGroupName
            val tvNoName = fragment.binding.tvNoGroup
            val ivIcon = fragment.binding.ivGoChooseGroup
            // Runs after either branch, on Main. It passes the name view, the no-group view and
            // the choose icon together with the final groupEnabled and groupName.
            updateGroupViews(
                tvName,
                tvNoName,
                ivIcon,
                fragment.groupEnabled,
                fragment.groupName
            )
        }
    }
}
