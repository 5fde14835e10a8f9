/*
 * Converts server protobuf items into local model objects and merges them into what is already
 * stored. mergeConversation starts from the stored Conversation, or builds one, and takes its last
 * message, indexes and member ids from database helpers. It then layers proto fields on top, using
 * version and index checks so that older payloads do not overwrite newer data. mergeMessage does
 * the same for a message and also decides its read status from the conversation's read index,
 * queried from conversation_list. The member and user-brief helpers turn member protos and profile
 * maps into models; toMessage and mergeMessageDefault pass MESSAGE_TYPE_NOT_USED, which applies
 * both the ext and the property updates.
 */
package im.link;

import android.text.TextUtils;

import com.bytedance.im.core.proto.BlockStatus;
import com.bytedance.im.core.proto.MessageType;

import app.im.model.Conversation;
import app.im.model.Conversation2;
import app.im.model.ConversationManager;
import app.im.model.ConversationMember;
import app.im.model.ConversationSetting;
import app.im.model.Message2;
import app.im.model.UserBrief;
import app.im.proto.request.ConversationCoreInfoProto;
import app.im.proto.request.ConversationInfoItem;
import app.im.proto.request.ConversationMessage;
import app.im.proto.request.ConversationSettingProto;
import app.im.proto.request.MemberProto;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;
import app.msg.index.helper.CursorUtils;
import app.msg.index.db.DbCursor;
import app.msg.registry.ListenerRegistry;
import im.metrics.ReportManager;
import im.session.base.ImContext;
import im.session.base.MessagePolicy;
import imsdk.storage.wcdb.CursorWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ProtoConverter {


    /**
     * localItem must be non-null because its fields are read first; dbItem may be null. The same
     * Conversation object is updated in place and returned.
     */
    public static Conversation mergeConversation(int inboxType, Conversation dbItem, ConversationInfoItem localItem, long defaultTime, Message2 lastMessage, List<ConversationMember> members,
                                                 boolean unreadCalculate) {
        ConversationCoreInfoProto info = localItem.conversation_core_info;
        ConversationSettingProto settting = localItem.conversation_setting_info;

        // For a new conversation, the id and type come from the proto, but the last message is
        // loaded from local storage.
        if (dbItem == null) {
            dbItem = new Conversation();
            dbItem.setConversationId(localItem.conversation_id);
            if (localItem.conversation_type != null) {
                dbItem.setConversationType(localItem.conversation_type);
            }
            Message2 dbMsg = ConversationCoreWriter.getLastMessage(localItem.conversation_id);
            dbItem.setLastMessage(dbMsg);
        }

        // The updated time never moves backwards. Example: stored 100 with a last message created
        // at 150 gives 150; with no last message and defaultTime 80, it stays 100.
        long updatedTime = Math.max(dbItem.getUpdatedTime(), dbItem.getLastMessage() == null ? defaultTime : dbItem.getLastMessage().getCreatedAt());
        dbItem.setUpdatedTime(updatedTime);

        // Both the last index and the v2 max index are always refreshed from the database,
        // whatever the stored item held.
        long dbIndexMax = ConversationCoreWriter.getLastMessageIndex(localItem.conversation_id);
        dbItem.setLastMessageIndex(dbIndexMax);

        long maxIndexV2 = ConversationCoreWriter.getMaxIndexV2(localItem.conversation_id);
        dbItem.setMaxIndexV2(maxIndexV2);

        if (localItem.conversation_short_id != null) {
            dbItem.setConversationShortId(localItem.conversation_short_id);
        }

        // Member ids always come from the database rather than from the proto, while the member
        // count comes from the proto when it is present.
        List<Long> memberIds = ImDatabaseDao.getMemberIds(localItem.conversation_id);
        dbItem.setMemberIds(memberIds);
        
        if (localItem.participants_count != null) {
            dbItem.setMemberCount(localItem.participants_count.intValue());
        }

        // The badge count is only filled in when the stored value is zero or negative, so an
        // existing positive badge survives the merge.
        if (localItem.badge_count != null && dbItem.getBadgeCount() <= 0) {
            dbItem.setBadgeCount(localItem.badge_count);
        }

        // The min and read indexes only move forward. Example: a stored read index of 40 stays 40
        // when the proto says 35, and becomes 50 when it says 50. The v2 variants below are
        // overwritten without any comparison.
        if (settting != null && settting.min_index != null) {
            if (settting.min_index > dbItem.getMinIndex()) {
                dbItem.setMinIndex(settting.min_index);
            }
        }

        if (settting != null && settting.read_index != null) {
            if (settting.read_index > dbItem.getReadIndex()) {
                dbItem.setReadIndex(settting.read_index);
            }
        }

        if (settting != null && settting.min_index_v2 != null) {
            dbItem.setMinIndexV2(settting.min_index_v2);
        }

        if (settting != null && settting.read_index_v2 != null) {
            dbItem.setReadIndexV2(settting.read_index_v2);
        }


        if (settting != null && settting.read_badge_count != null) {
            dbItem.setReadBadgeCount(settting.read_badge_count);
            // Marks in the local ext that the read badge count came from the server.
            dbItem.getLocalExt().put("s:read_badge_count_update", "1");
        }

        // The unread count is recomputed only when the caller asks and the proto carried a read
        // field. It runs after the indexes and badge count above have been applied, so it sees the
        // merged values.
        if (unreadCalculate && (settting != null && (settting.read_index != null || settting.read_index_v2 != null || settting.read_badge_count != null))) {
            int count = ConversationCoreWriter.getUnreadCount(dbItem);
            dbItem.setUnreadCount(count);
        }

        if(null != settting && settting.ext != null){
            if(settting.ext.get("a:s_is_in_box") != null){
                // Values are compared as strings, so both the number 1 and the text "1" set the
                // flag. Any value other than 1 or 0 leaves the stored flag unchanged, and only
                // entering the box triggers checkAvailable.
                if(String.valueOf(settting.ext.get("a:s_is_in_box")).equals(String.valueOf(1))){
                    dbItem.setInBox(true);
                    ListenerRegistry.checkAvailable();
                }else if(String.valueOf(settting.ext.get("a:s_is_in_box")).equals(String.valueOf(0))){
                    dbItem.setInBox(false);
                }
            }
        }

        // The inbox type is always overwritten with the caller's value.
        dbItem.setInboxType(inboxType);

        if (info != null) {
            String conversationId = localItem.conversation_id;
            Conversation2 coreInfo = dbItem.getCoreInfo();
            // A missing core info object is created using the proto's id, or the conversation id
            // when the proto has none.
            if (coreInfo == null) {
                coreInfo = new Conversation2();
                coreInfo.setConversationId(info.conversation_id != null ? info.conversation_id : conversationId);
            }
            // A null info_version skips the whole update; an equal version re-applies it. Absent
            // fields fall back to defaults: owner -1, block status UNBLOCK, mode -1, and
            // normal-only silence 0.
            if (info.info_version != null && info.info_version >= coreInfo.getVersion()) {
                coreInfo.setName(info.name);
                coreInfo.setIcon(info.icon);
                coreInfo.setDesc(info.desc);
                coreInfo.setNotice(info.notice);
                coreInfo.setExt(info.ext);
                coreInfo.setVersion(info.info_version);
                coreInfo.setOwner(info.owner != null ? info.owner : -1);
                coreInfo.setSecOwner(info.sec_owner);
                coreInfo.setSilent((info.block_status != null ? info.block_status : BlockStatus.UNBLOCK).getValue());
                coreInfo.setSilentNormalOnly(info.block_normal_only != null && info.block_normal_only.booleanValue() ? 1 : 0);
                coreInfo.setMode(info.mode == null ? -1 : info.mode);
            }

            // The core info is stored back even when the version check rejected the update, so a
            // newly created object is still attached.
            dbItem.setCoreInfo(coreInfo);
        }

        // Setting fields go through the same version rule in mergeConversationSetting; without a
        // setting proto, the stored setting is left untouched.
        if (settting != null) {
            ConversationSetting dbSetting = dbItem.getSettingInfo();
            dbSetting = mergeConversationSetting(dbSetting, settting);
            dbItem.setSettingInfo(dbSetting);
        }

        // The ticket is only replaced when the proto carries a non-empty one.
        if(!TextUtils.isEmpty(localItem.ticket)){
            dbItem.setTicket(localItem.ticket);
        }

        if(localItem.is_participant != null){
            dbItem.setIsMember(localItem.is_participant);
        }

        // The member is replaced on every merge and becomes null when the proto has no user info
        // or user id.
        ConversationMember member = toConversationMember(localItem.conversation_id, localItem.user_info);

        dbItem.setMember(member);

        Map<String, String> localExt = dbItem.getLocalExt();
        // The wait-info marker is dropped on each merge, and the map is written back through the
        // setter.
        if (localExt != null && localExt.containsKey("s:conv_wait_info")) {
            localExt.remove("s:conv_wait_info");
            dbItem.setLocalExt(localExt);
        }
        return dbItem;
    }

    /**
     * settting must be non-null. The update applies when setting_version is non-null and not lower
     * than the stored version. Within an accepted update, a missing mute, stick-on-top or favorite
     * value becomes 0 rather than keeping the old value.
     */
    public static ConversationSetting mergeConversationSetting(ConversationSetting dbItem, ConversationSettingProto settting) {
        if (dbItem == null) {
            dbItem = new ConversationSetting();
            dbItem.setConversationId(settting.conversation_id);
        }
        if (settting.setting_version != null && settting.setting_version >= dbItem.getVersion()) {
            dbItem.setMute(settting.mute != null ? settting.mute.intValue() : 0);
            dbItem.setStickTop(settting.stick_on_top != null ? settting.stick_on_top.intValue() : 0);
            dbItem.setExt(settting.ext);
            dbItem.setFavor(settting.favorite != null ? settting.favorite.intValue() : 0);
            dbItem.setVersion(settting.setting_version);
            dbItem.setSetTopTime(settting.set_top_time);
            dbItem.setSetFavoriteTime(settting.set_favorite_time);
        }
        
        return dbItem;
    }

    /**
     * Returns null when the proto or its user_id is missing. Role, sort order, silent state and
     * silent time keep the model's defaults when their proto fields are absent.
     */
    public static ConversationMember toConversationMember(String conversationId, MemberProto protoMember) {
        if (protoMember == null || protoMember.user_id == null) {
            return null;
        }
        ConversationMember member = new ConversationMember();
        member.setConversationId(conversationId);
        member.setUid(protoMember.user_id);
        member.setSecUid(protoMember.sec_uid);
        if (protoMember.role != null) {
            member.setRole(protoMember.role);
        }
        member.setAlias(protoMember.alias);
        if(protoMember.sort_order != null){
            member.setSortOrder(protoMember.sort_order);
        }
        if (protoMember.blocked != null) {
            member.setSilent(protoMember.blocked.getValue());
        }
        if (protoMember.left_block_time != null) {
            member.setSilentTime(protoMember.left_block_time);
        }
        return member;
    }

    public static Message2 toMessage(String uuid, Message2 dbItem, ConversationMessage message3) {
        return ProtoConverter.mergeMessage(uuid, dbItem, message3, false, false, MessageType.MESSAGE_TYPE_NOT_USED.getValue());
    }

    /**
     * A new message is built only when dbMsg is null: it gets status 5, deleted 0, and a random
     * UUID when uuid is empty. When ignoreIndex is true, the stored index and order index are
     * kept.
     */
    public static Message2 mergeMessage(String uuid, Message2 dbMsg, ConversationMessage msg, boolean ignoreIndex, boolean alwaysRead, int messageType) {
        if (dbMsg == null) {
            dbMsg = new Message2();
            dbMsg.setOrderIndex(msg.order_in_conversation != null? msg.order_in_conversation : 0);
            dbMsg.setMsgId(msg.server_message_id);
            dbMsg.setUuid(TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString() : uuid);
            if (msg.create_time != null) {
                dbMsg.setCreatedAt(msg.create_time);
            }
            dbMsg.setMsgType(msg.message_type);
            dbMsg.setConversationId(msg.conversation_id);
            dbMsg.setConversationType(msg.conversation_type);
            dbMsg.setSender(msg.sender);
            dbMsg.setSecSender(msg.sec_sender);
            dbMsg.setContent(msg.content);
            dbMsg.setDeleted(0);
            dbMsg.setMsgStatus(5);
        }

        // The short id is overwritten on every merge, even with null.
        dbMsg.setConversationShortId(msg.conversation_short_id);
        if (!ignoreIndex) {
            if (msg.index_in_conversation != null) {
                dbMsg.setIndex(msg.index_in_conversation.longValue());
                // A server index replaces any locally assigned one, so the marker for a local
                // index is removed.
                dbMsg.getLocalExt().remove("s:message_index_is_local");
            }

        }
        if (!ignoreIndex && msg.order_in_conversation != null) {
            // order indexes from 10000 up are kept
            if (dbMsg.getOrderIndex() >= 10000) {
            } else {
                // Example: a stored order index of 500 with a server value of 700 becomes 700,
                // while a stored 12000 stays.
                dbMsg.setOrderIndex(msg.order_in_conversation);
            }
        }
        // The v2 index is applied even when ignoreIndex is set.
        if (msg.index_in_conversation_v2 != null) {
            dbMsg.setIndexInConversationV2(msg.index_in_conversation_v2);
        }
        // A null server status becomes 0, and that value drives the unread decision below.
        dbMsg.setSvrStatus(msg.status != null ? msg.status : 0);

        // The version gate chooses what to copy from messageType: UPDATE_MESSAGE_EXT copies only
        // the ext, UPDATE_MESSAGE_PROPERTY copies only the properties, and NOT_USED copies both;
        // any other type only advances the version. The ext is copied into a new HashMap.
        if (msg.version != null && msg.version >= dbMsg.getVersion()) {
            if (messageType == MessageType.MESSAGE_TYPE_UPDATE_MESSAGE_EXT.getValue() || messageType == MessageType.MESSAGE_TYPE_NOT_USED.getValue()) {
                dbMsg.setExt(msg.ext == null ? null : new HashMap<>(msg.ext));
            }

            if (messageType == MessageType.MESSAGE_TYPE_UPDATE_MESSAGE_PROPERTY.getValue() || messageType == MessageType.MESSAGE_TYPE_NOT_USED.getValue()) {
                dbMsg.updatePropertyFromServer(msg);
            }

            dbMsg.setVersion(msg.version);
        }

        // The server message id only moves up, and only when the proto's message type equals the
        // stored type.
        if (msg.message_type != null && msg.message_type == dbMsg.getMsgType()) {
            if (msg.server_message_id != null && msg.server_message_id >= dbMsg.getMsgId()) {
                dbMsg.setMsgId(msg.server_message_id);
            }
        }

        // Sender info is replaced on every merge and becomes null when the profile map is null or
        // empty.
        dbMsg.setSenderInfo(toUserBrief(msg.user_profile));

        if (alwaysRead) {
            dbMsg.setReadStatus(1);
        } else {
            boolean unread = false;
            // A non-zero server status, or the ext flag set to "true", makes the message read
            // without any database lookup.
            if (dbMsg.getSvrStatus() != 0) {
                LinkLog.logInfo("MessageUtils isMsgUnread:false, svrStatus not enable");
            } else if ("true".equals(dbMsg.getExtValue("s:do_not_increase_unread"))) {
                LinkLog.logInfo("MessageUtils isMsgUnread:false, has ext s:do_not_increase_unread");
            } else {
                String conversationId = dbMsg.getConversationId();
                // The read index defaults to -1, so when the conversation id is empty, the row is
                // missing or the query fails, any message with an index of 0 or more counts as
                // after the read index.
                long readIndex = -1;
                if (!TextUtils.isEmpty(conversationId)) {
                    LinkLog.logDebug("IMConversationDao getConversationReadIndex, cid:" + conversationId);
                    long start = System.currentTimeMillis();
                    DbCursor cursor = null;
                    try {
                        ConversationCoreWriter.ConversationColumn readColumn = ConversationCoreWriter.ConversationColumn.COLUMN_READ_INDEX;
                        // The conversation id is bound as a query argument rather than
                        // concatenated into the SQL.
                        cursor = ImDatabaseDao.rawQuery("select " + readColumn.key
                                + " from conversation_list where " + ConversationCoreWriter.ConversationColumn.COLUMN_ID.key
                                + "=?", new String[]{conversationId});
                        if (cursor != null) {
                            CursorWrapper wrapper = (CursorWrapper) cursor;
                            if (wrapper.moveToFirst()) {
                                readIndex = wrapper.getLong(wrapper.getColumnIndex(readColumn.key));
                            }
                        }
                        ReportManager.getInstance().reportDbOpTime("getConversationReadIndex", start);
                    } catch (Exception e) {
                        LinkLog.logWithThrowable("imsdk", "IMConversationDao getConversationReadIndex ", e);
                        ImDatabaseDao.reportException(e);
                    } finally {
                        // The cursor is closed in finally, so it is released even when the read
                        // throws.
                        CursorUtils.close(cursor);
                    }
                }
                // Example: with a read index of 5, a message at index 5 is read, and one at index
                // 6 is unread if the other conditions also hold.
                boolean afterReadIndex = dbMsg.getIndex() > readIndex;
                boolean skipUnread = ConversationManager.getInstance().shouldSkipUnread(dbMsg.getConversationId());
                MessagePolicy unreadPolicy = ImContext.getInstance().session.getMessagePolicy();
                boolean countable = unreadPolicy == null || unreadPolicy.isUnreadCountable(dbMsg);
                // A message is unread only when the conversation does not skip unread, the message
                // is not the user's own, it lies after the read index, and the policy, if set,
                // counts it.
                unread = !skipUnread && !dbMsg.isSelf() && afterReadIndex && countable;
            }
            dbMsg.setReadStatus(unread ? 0 : 1);
        }
        MessagePolicy policy = ImContext.getInstance().session.getMessagePolicy();

        // The policy may assign a server status only while it is still 0; this runs after the read
        // status has been decided, so the new status does not affect it.
        if (dbMsg.getSvrStatus() == 0 && policy != null) {
            dbMsg.setSvrStatus(policy.resolveSvrStatus(dbMsg));
        }
        // Reference info is set only once and is never overwritten by later merges.
        if (msg.reference_info != null && dbMsg.getReferenceInfo() == null) {
            dbMsg.setRefMsg(msg.reference_info);
        }

        return dbMsg;
    }

    /**
     * Same as toMessage, but the caller chooses the index handling and whether to force the read
     * status.
     */
    public static Message2 mergeMessageDefault(String uuid, Message2 dbMsg, ConversationMessage msg, boolean ignoreIndex, boolean alwaysRead) {
        // Passes the stored message through; a null one is newly built with the creation defaults.
        return ProtoConverter.mergeMessage(uuid, dbMsg, msg, ignoreIndex, alwaysRead, MessageType.MESSAGE_TYPE_NOT_USED.getValue());
    }

    /**
     * Missing keys in a non-empty map give null fields in the UserBrief; a null or empty map gives
     * null.
     */
    public static UserBrief toUserBrief(Map<String, String> userProfile) {
        if (userProfile != null && !userProfile.isEmpty()) {
            String urlProtrait = userProfile.get("s:protrait");
            String nickName = userProfile.get("s:nick_name");
            String basicExtInfo = userProfile.get("s:basic_ext_info");
            return new UserBrief(urlProtrait, nickName, basicExtInfo);
        } else {
            return null;
        }
    }

    /**
     * Returns null for a null or empty input list, but an empty list when every entry lacks a
     * user_id. Field handling matches toConversationMember.
     */
    public static List<ConversationMember> toConversationMembers(String conversationId, List<MemberProto> protoMembers) {
        if(protoMembers == null || protoMembers.size() == 0){
            return null;
        }

        List<ConversationMember> members = new ArrayList<>();

        for(MemberProto protoMember : protoMembers){
            if(protoMember.user_id == null){
                continue;
            }

            ConversationMember member = new ConversationMember();
            member.setConversationId(conversationId);
            member.setAlias(protoMember.alias);
            if(protoMember.role != null){
                member.setRole(protoMember.role);
            }
            if(protoMember.sort_order != null){
                member.setSortOrder(protoMember.sort_order);
            }
            if(protoMember.blocked != null){
                member.setSilent(protoMember.blocked.getValue());
            }
            if(protoMember.left_block_time != null){
                member.setSilentTime(protoMember.left_block_time);
            }
            member.setUid(protoMember.user_id);
            member.setSecUid(protoMember.sec_uid);

            members.add(member);
        }

        return members;
    }
}
