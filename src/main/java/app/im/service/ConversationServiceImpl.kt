/*
 * Implements ConversationService as a single object over ConversationManager. Each action resolves
 * a short id to a conversation, builds a protocol request body and sends it through a request
 * handler, and small callback adapters turn the outcome into ResultCallback calls or log lines.
 * The object also caches a list of PiConversation snapshots and a map from single-chat uid to
 * short id. conversationObserver rebuilds both whenever the manager reports a change, and
 * getConversations rebuilds them on demand. Registered ConversationListeners receive the rebuilt
 * list, plus per-item create, update, delete and top-change events.
 */
package app.im.service

import android.content.ContentValues
import android.text.TextUtils
import app.conversation.sync.DeleteConversationRequest
import app.conversation.sync.RequestBase
import app.conversation.sync.RoomMemberTypeRequest
import app.conversation.sync.SetConversationSettingHandler
import app.core.mapper.toPiConversation
import app.event.listener.Listener
import app.im.event.IMLog
import app.im.listener.ConversationListener
import app.im.listener.ResultCallback
import app.im.model.Conversation
import app.im.model.ConversationManager
import app.im.model.ConversationMapListener
import app.im.model.ConversationMember
import app.im.model.IMError
import app.im.event.MessageCountCache
import app.im.proto.request.UpdateConversationParticipantRequestBody
import app.im.proto.request.ImRequestBody
import app.im.proto.request.SetConversationSettingInfoRequestBody
import app.im.request.RequestCallback
import app.im.request.RequestItem
import app.msg.index.ImDatabaseDao
import app.msg.index.ConversationCoreWriter.ConversationColumn
import com.bytedance.android.pi.im.model.PiConversation
import im.link.JsonMapCodec
import im.link.LinkLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

internal object ConversationServiceImpl : ConversationService {
    /**
     * Rebuilt in place by refreshConversations, and getConversations hands out this same instance,
     * so callers see later clears and refills.
     */
    private val conversations: MutableList<PiConversation> = mutableListOf()
    /**
     * Because this is a set, adding the same listener twice has no effect, and the copy-on-write
     * set can be iterated while listeners are added or removed.
     */
    private val listeners = CopyOnWriteArraySet<ConversationListener>()
    private val callbacks: CopyOnWriteArrayList<Any> = CopyOnWriteArrayList()
    /**
     * Maps singleChatUid to conversationShortId; refreshConversations only adds or overwrites
     * entries.
     */
    val shortIdByUid: MutableMap<Long, Long> = mutableMapOf()


    /**
     * Sends a conversation setting update carrying the given mute flag. An unknown short id
     * returns without ever calling the callback.
     */
    override fun setTop(shortId: Long, mute: Boolean, callback: ResultCallback<Boolean>) {
        val cid = ConversationManager.inst().getConversationByShortId(shortId)?.conversationId ?: return
        val muteCallback = MuteCallback(callback)
        // If getConversation finds nothing for the resolved id, nothing is sent and the callback
        // is never invoked.
        if (ConversationManager.inst().getConversation(cid) != null) {
            val request: RequestBase<Conversation> = SetConversationSettingHandler(muteCallback)
            val target = ConversationManager.inst().getConversation(cid)
            val muteBuilder = SetConversationSettingInfoRequestBody.Builder()
            muteBuilder.conversation_id = cid
            muteBuilder.conversation_short_id = target.conversationShortId
            muteBuilder.conversation_type = target.conversationType
            muteBuilder.mute = mute
            val bodyBuilder = ImRequestBody.ImRequestBodyBuilder()
            bodyBuilder.setConversationSettingInfoBody = muteBuilder.build()
            // Sent to the target's inbox with the tag s:mute, and the outcome reaches the caller
            // only through MuteCallback.
            request.send(target.inboxType, bodyBuilder.build(), null, cid, false, "s:mute")
        }
    }

    override fun refresh() {
        val manager = ConversationManager.inst()
        LinkLog.logInfo("ConversationListModel getAllConversation, isSyncing:${manager.isSyncing}")
        // While the manager is syncing, the call does nothing, and no observer hears back from it.
        if (!manager.isSyncing) {
            // A loaded map is replayed synchronously to each manager observer before
            // MessageCountCache is asked to notify.
            if (!manager.conversationMap.isEmpty()) {
                LinkLog.logInfo("ConversationListModel getAllConversation, conversationMap not empty")
                if (!manager.observers.isEmpty()) {
                    for (observer in manager.observers) {
                        observer.onConversationsLoaded(manager.conversationMap)
                    }
                }
                MessageCountCache.inst().notifyChanged()
            } else {
                LinkLog.logInfo("ConversationListModel getAllConversation, conversationMap empty, start async")
                manager.asyncLoadConversations(false)
            }
        }
    }

    /**
     * Passes the conversation id and forceQuery to a DeleteConversationRequest run through
     * getConversationAsync. DeleteCallback reports that request's result.
     */
    override fun queryConversation(
        shortId: Long,
        forceQuery: Boolean,
        callback: ResultCallback<String>
    ) {
        // An unknown short id returns here without invoking the callback.
        val conversation = ConversationManager.inst().getConversationByShortId(shortId) ?: return
        val conversationId = conversation.conversationId
        val deleteCallback = DeleteCallback(callback)
        // An empty conversation id only logs a warning, and the callback is never invoked.
        if (TextUtils.isEmpty(conversationId)) {
            LinkLog.logWarn("DeleteConversationHandler delete, cid invalid")
        } else {
            ConversationManager.inst().getConversationAsync(
                conversationId,
                DeleteConversationRequest(deleteCallback, conversationId, forceQuery)
            )
        }
    }

    /**
     * Writes localMap as JSON into the local-info column of the conversation_list row whose id
     * column equals the short id as text.
     */
    override fun updateExtra(
        shortId: Long,
        localMap: Map<String, String>
    ) {
        // An unknown short id returns early, so no row is touched and nothing is logged.
        ConversationManager.inst().getConversationByShortId(shortId) ?: return
        // the local extension row is addressed by the short id
        val cid = shortId.toString()
        if (!TextUtils.isEmpty(cid)) {
            LinkLog.logDebug("IMConversationDao updateLocalExt, cid:$cid")
            val values = ContentValues()
            val localInfo = try {
                // An empty map is stored as an empty string rather than as a JSON object, and a
                // serialisation exception falls back to the empty string too; for example, a map
                // with one key and one value is stored as a single-entry JSON object.
                if (localMap.size > 0) JsonMapCodec.gson.toJson(localMap) else ""
            } catch (e: Exception) {
                ""
            }
            values.put(ConversationColumn.COLUMN_LOCAL_INFO.key, localInfo)
            // The cid is bound as the only selection argument, and the number of updated rows is
            // ignored, so a missing row goes unreported.
            ImDatabaseDao.updateRows(
                "conversation_list",
                values,
                ConversationColumn.COLUMN_ID.key + "=?",
                arrayOf(cid)
            )
        }
        // This is logged at error level after every update that gets past the lookup, whether or
        // not a row matched.
        IMLog.logError(
            "PiConversationService",
            ("updateLocal success $shortId + $localMap")
        )
    }

    /**
     * Sends an UpdateConversationParticipant request that uses the unreadCount argument as
     * member_uid and the translated role as member_type.
     */
    override fun setUnreadCount(
        shortId: Long,
        unreadCount: Long,
        role: Int
    ) {
        val conversation =
            ConversationManager.inst().getConversationByShortId(shortId) ?: return
        val cid = conversation.conversationId
        val requestIds = ArrayList<Long>()
        // maps the service role onto the room member type of the request
        val memberType = if (role == 0) {
            4
        } else if (role == 1) {
            3
        } else if (role == 2) {
            0
        } else if (role == 3) {
            2
        } else if (role == 4) {
            1
        } else {
            -1
        }
        // RoomMemberTypeCallback only logs, so the caller receives no result from this method.
        val roomMemberTypeCallback = RoomMemberTypeCallback()
        if (ConversationManager.inst().getConversation(cid) != null) {
            val request: RequestBase<ConversationMember> = RoomMemberTypeRequest()
            val target = ConversationManager.inst().getConversation(cid)
            val memberTypeBuilder = UpdateConversationParticipantRequestBody.Builder()
            memberTypeBuilder.conversation_id = cid
            memberTypeBuilder.conversation_short_id = target.conversationShortId
            memberTypeBuilder.conversation_type = target.conversationType
            memberTypeBuilder.member_uid = unreadCount
            memberTypeBuilder.member_type = memberType
            val bodyBuilder = ImRequestBody.ImRequestBodyBuilder()
            bodyBuilder.updateConversationParticipantBody = memberTypeBuilder.build()
            requestIds.add(request.send(target.inboxType, bodyBuilder.build(), roomMemberTypeCallback, cid))
        }
    }

    override fun getConversation(shortId: Long): PiConversation? {
        // Converts on each call and returns null when the short id is unknown.
        return ConversationManager.inst().getConversationByShortId(shortId)?.toPiConversation()
    }

    /**
     * Every conversation callback here rebuilds the cached list and notifies listeners, while the
     * member callbacks only log.
     */
    val conversationObserver = object : ConversationMapListener{
        override fun onConversationsLoaded(conversations: MutableMap<String, Conversation>?) {
            IMLog.logDebug("PiConversationService", "onQueryConversation")
            notifyConversationsChanged()
        }

        override fun onListChanged(members: List<ConversationMember>?) {
            IMLog.logDebug("PiConversationService", "onUpdateMembers")
        }

        override fun onItemUpdated(conversation: Conversation?, reason: Int) {
            IMLog.logDebug("PiConversationService", "onUpdateConversation $reason $conversation")

            // Only reason 2 is forwarded as a top change; every other reason still triggers the
            // full-list notification below.
            if (conversation != null && reason == 2) {
                listeners.forEach {
                    it.onConversationTopChanged(conversation.toPiConversation())
                }
            }
            notifyConversationsChanged()
        }

        override fun onItemChanged(item: Conversation?) {
            IMLog.logDebug("PiConversationService", "onDissolveConversation $item")
            // A null item skips the per-item event but still refreshes the cache and notifies the
            // whole list.
            item?.let {conversation ->
                val piConversation = conversation.toPiConversation()
                listeners.forEach {
                    it.onConversationUpdated(piConversation)
                }
            }
            notifyConversationsChanged()
        }

        override fun onItemAdded(conversation: Conversation?) {
            IMLog.logDebug("PiConversationService", "onDeleteConversation $conversation")
            conversation?.let{
                val piConversation = conversation.toPiConversation()
                listeners.forEach {
                    it.onConversationCreated(piConversation)
                }
            }
            notifyConversationsChanged()
        }

        override fun onItemRemoved(conversation: Conversation?) {
            IMLog.logDebug("PiConversationService", "onLeaveConversation $conversation")
            conversation?.let{conversation ->
                val piConversation = conversation.toPiConversation()
                listeners.forEach {
                    it.onConversationDeleted(piConversation)
                }
            }
            notifyConversationsChanged()
        }

        override fun onListLoaded(conversationId: String?, members: List<ConversationMember>?) {
            IMLog.logDebug("PiConversationService", "onLoadMember $conversationId")
        }

        // Always reports zero, whatever the number of loaded conversations.
        override val count: Int
            get() = 0
    }

    /**
     * Rebuilds first so listeners get current data, and every listener receives the same mutable
     * list instance.
     */
    private fun notifyConversationsChanged() {
        refreshConversations()
        listeners.forEach {
            it.onConversationsLoaded(conversations)
        }
    }

    /**
     * The list is cleared before being refilled from allConversationSync. If two conversations
     * share a singleChatUid, the one later in the list wins in shortIdByUid.
     */
    private fun refreshConversations() {
        conversations.clear()
        conversations.addAll(ConversationManager.inst().allConversationSync.map { item -> item.toPiConversation() })
        conversations.forEach {
            shortIdByUid[it.singleChatUid] = it.conversationShortId
        }
    }

    override fun addListener(listener: ConversationListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: ConversationListener) {
        listeners.remove(listener)
    }

    /**
     * Rebuilds on each call and returns the shared cached list, not a copy.
     */
    override fun getConversations(): MutableList<PiConversation> {
        refreshConversations()
        return conversations
    }

    /**
     * A null event value becomes an empty string on success, and onResult reports failure only
     * when an error is present.
     */
    internal class DeleteCallback(private val callback: ResultCallback<String>?) :
        Listener<String?> {

        override fun onEvent(t: String?) {
            callback?.onSuccess(t ?: "")
        }

        override fun onResult(error: IMError?) {
            error?.let {
                callback?.onFailure(it.code, it.statusMsg)
            }
        }
    }

    /**
     * Any event counts as success and is reported as true. onResult always reports failure, using
     * code -1 and an empty message when the error is null.
     */
    internal class MuteCallback(private val callback: ResultCallback<Boolean>?) :
        Listener<Conversation?> {

        override fun onEvent(t: Conversation?) {
            callback?.onSuccess(true)
        }

        override fun onResult(error: IMError?) {
            callback?.onFailure(error?.code ?: -1, error?.statusMsg ?: "")
        }
    }

    /**
     * Both outcomes are only logged, and both are logged at error level.
     */
    internal class RoomMemberTypeCallback : RequestCallback {
        override fun onRequestFailure(requestItem: RequestItem?) {
            IMLog.logError(
                "PiConversationService",
                "setRoomMemberType error"
            )
        }

        override fun onRequestSuccess(requestItem: RequestItem?) {
            IMLog.logError(
                "PiConversationService",
                "setRoomMemberType onSuccess"
            )
        }
    }
}
