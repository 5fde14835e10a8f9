package app.im.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.im.proto.request.ConversationMessage;
import app.im.proto.request.MessagePropertyItem;
import app.im.proto.request.MessagePropertyItemList;
import app.im.proto.request.ReferenceInfo;
import im.session.base.ImContext;
import im.session.base.ImSession;

/**
 * One IM message of a conversation as the IM layer keeps it: its ids, place in the conversation
 * (index, order index, v2 index), sender, type and content, the server status and version, the
 * server ext and the local-only ext.
 */
public class Message2 {

    private long rowId;
    private String uuid;
    private long msgId;
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private long createdAt;
    private int msgType;
    private long sender;
    private String secSender;
    private String content;
    /** 0 while the message is kept, anything else once it was deleted. */
    private int deleted;
    /** Local send status. */
    private int msgStatus;
    /** Server status; 0 means a normal, visible message. */
    private int svrStatus;
    /** 0 unread, 1 read. */
    private int readStatus;
    private long index;
    private long orderIndex;
    private long indexInConversationV2;
    private long version;
    private Map<String, String> ext;
    private Map<String, String> localExt = new HashMap<>();
    private UserBrief senderInfo;
    private List<MsgAttachment> attachments;
    /** The message's property entries by key; null until properties were loaded or received. */
    private Map<String, List<MsgProperty>> propertyItemListMap;
    /** The user ids the message mentions (0 stands for everyone); null when it mentions nobody. */
    private List<Long> mentionIds;
    /** The message this one quotes or replies to, as the server sent it; null for none. */
    private ReferenceInfo referenceInfo;

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationShortId() {
        return conversationShortId;
    }

    public void setConversationShortId(long conversationShortId) {
        this.conversationShortId = conversationShortId;
    }

    /** The proto's short id may be absent; absent keeps 0. */
    public void setConversationShortId(Long conversationShortId) {
        this.conversationShortId = conversationShortId != null ? conversationShortId : 0L;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getSender() {
        return sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public String getSecSender() {
        return secSender;
    }

    public void setSecSender(String secSender) {
        this.secSender = secSender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted != 0;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getSvrStatus() {
        return svrStatus;
    }

    public void setSvrStatus(int svrStatus) {
        this.svrStatus = svrStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public long getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(long orderIndex) {
        this.orderIndex = orderIndex;
    }

    public long getIndexInConversationV2() {
        return indexInConversationV2;
    }

    public void setIndexInConversationV2(long indexInConversationV2) {
        this.indexInConversationV2 = indexInConversationV2;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    /** The server ext value under key, or null when there is no ext or no such key. */
    public String getExtValue(String key) {
        return ext == null ? null : ext.get(key);
    }

    /** Never null: local-only flags such as "s:message_index_is_local". */
    public Map<String, String> getLocalExt() {
        return localExt;
    }

    /** A null map is kept as an empty one. */
    public void setLocalExt(Map<String, String> localExt) {
        this.localExt = localExt != null ? localExt : new HashMap<>();
    }

    public String getLocalExtValue(String key) {
        return localExt.get(key);
    }

    public void addLocalExt(String key, String value) {
        localExt.put(key, value);
    }

    /** The sender's profile as the message carried it; null when it carried none. */
    public UserBrief getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(UserBrief senderInfo) {
        this.senderInfo = senderInfo;
    }

    /** The message's attachments; null for a message without any. */
    public List<MsgAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<MsgAttachment> attachments) {
        this.attachments = attachments;
    }

    public List<Long> getMentionIds() {
        return mentionIds;
    }

    public void setMentionIds(List<Long> mentionIds) {
        this.mentionIds = mentionIds;
    }

    public Map<String, List<MsgProperty>> getPropertyItemListMap() {
        return propertyItemListMap;
    }

    public void setPropertyItemListMap(Map<String, List<MsgProperty>> propertyItemListMap) {
        this.propertyItemListMap = propertyItemListMap;
    }

    public ReferenceInfo getReferenceInfo() {
        return referenceInfo;
    }

    public void setRefMsg(ReferenceInfo referenceInfo) {
        this.referenceInfo = referenceInfo;
    }

    /**
     * Takes the server's property entries of msg as this message's properties, key by key, each
     * entry stamped with this message's uuid and conversation id. Entries without a key or list
     * are skipped. When the server sends none, properties held so far are dropped; a message that
     * had none keeps its (null) map object, so callers comparing map references see no change.
     */
    public void updatePropertyFromServer(ConversationMessage msg) {
        if (msg == null) {
            return;
        }
        Map<String, MessagePropertyItemList> serverMap = msg.property_list;
        if (serverMap == null || serverMap.isEmpty()) {
            if (propertyItemListMap != null) {
                propertyItemListMap = null;
            }
            return;
        }
        Map<String, List<MsgProperty>> map = new HashMap<>();
        for (Map.Entry<String, MessagePropertyItemList> entry : serverMap.entrySet()) {
            String key = entry.getKey();
            MessagePropertyItemList itemList = entry.getValue();
            if (key == null || itemList == null || itemList.items == null) {
                continue;
            }
            List<MsgProperty> list = new ArrayList<>();
            for (MessagePropertyItem item : itemList.items) {
                if (item == null) {
                    continue;
                }
                MsgProperty property = new MsgProperty();
                property.msgUuid = uuid;
                property.conversationId = conversationId;
                property.key = key;
                property.idempotent_id = item.idempotent_id;
                property.uid = item.uid != null ? item.uid : 0L;
                property.sec_uid = item.sec_uid;
                property.create_time = item.create_time != null ? item.create_time : 0L;
                property.value = item.value;
                property.version = item.version != null ? item.version : 0L;
                property.status = item.status != null ? item.status : 0;
                list.add(property);
            }
            map.put(key, list);
        }
        propertyItemListMap = map;
    }

    /** Sent by the user the current IM session belongs to; false while no one is signed in. */
    public boolean isSelf() {
        ImSession session = ImContext.getInstance().session;
        return session != null && sender == session.getCurrentUserId();
    }

    /** Recalled messages carry "s:is_recalled" = "true" in their server ext. */
    public boolean isRecalled() {
        return "true".equals(getExtValue("s:is_recalled"));
    }

    /** A message without a conversation id or a uuid cannot be stored. */
    public boolean invalid() {
        return TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(uuid);
    }

    /** Two messages are the same message when their uuids match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Message2)) {
            return false;
        }
        Message2 other = (Message2) o;
        return uuid != null && uuid.equals(other.uuid);
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Message2{uuid=" + uuid + ", msgId=" + msgId + ", conversationId=" + conversationId
                + ", index=" + index + ", orderIndex=" + orderIndex + ", msgType=" + msgType
                + ", sender=" + sender + ", createdAt=" + createdAt + ", svrStatus=" + svrStatus
                + ", msgStatus=" + msgStatus + ", content=" + content + "}";
    }
}
