package app.im.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import im.session.base.ImContext;
import im.session.base.ImSession;

/**
 * One IM conversation as the IM layer keeps it: its ids and type, its members, the last message
 * and the indexes around it, read and unread state, the settings the server sends (mute, stick on
 * top, favorite) and the local draft. The local ext holds client-only flags such as
 * "s:conv_wait_info" (info still to be fetched) and "s:read_badge_count_update".
 */
public class Conversation {

    /** conversationType of a one-to-one chat. */
    public static final int TYPE_SINGLE_CHAT = 1;
    /** conversationType of a group chat. */
    public static final int TYPE_GROUP_CHAT = 2;

    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private int inboxType;
    private long updatedTime;
    private Message2 lastMessage;
    private long lastMessageIndex;
    private long maxIndexV2;
    private List<Long> memberIds;
    private int memberCount;
    private long badgeCount;
    private long minIndex;
    private long readIndex;
    private long minIndexV2;
    private long readIndexV2;
    private long readBadgeCount;
    private long unreadCount;
    private String ticket;
    private String draftContent;
    private long draftTime;
    private List<Message2> unreadSelfMentionedMessages;
    private Map<String, String> localExt = new HashMap<>();
    private ConversationMember member;
    private Conversation2 coreInfo;
    private ConversationSetting settingInfo;
    private boolean isMember;
    private boolean inBox;
    private boolean hasMore = true;
    private boolean stranger;
    private boolean temp;
    private boolean dissolved;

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

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public int getInboxType() {
        return inboxType;
    }

    public void setInboxType(int inboxType) {
        this.inboxType = inboxType;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public Message2 getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message2 lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageIndex() {
        return lastMessageIndex;
    }

    public void setLastMessageIndex(long lastMessageIndex) {
        this.lastMessageIndex = lastMessageIndex;
    }

    public long getMaxIndexV2() {
        return maxIndexV2;
    }

    public void setMaxIndexV2(long maxIndexV2) {
        this.maxIndexV2 = maxIndexV2;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public long getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(long badgeCount) {
        this.badgeCount = badgeCount;
    }

    public long getMinIndex() {
        return minIndex;
    }

    public void setMinIndex(long minIndex) {
        this.minIndex = minIndex;
    }

    public long getReadIndex() {
        return readIndex;
    }

    public void setReadIndex(long readIndex) {
        this.readIndex = readIndex;
    }

    public long getMinIndexV2() {
        return minIndexV2;
    }

    public void setMinIndexV2(long minIndexV2) {
        this.minIndexV2 = minIndexV2;
    }

    public long getReadIndexV2() {
        return readIndexV2;
    }

    public void setReadIndexV2(long readIndexV2) {
        this.readIndexV2 = readIndexV2;
    }

    public long getReadBadgeCount() {
        return readBadgeCount;
    }

    public void setReadBadgeCount(long readBadgeCount) {
        this.readBadgeCount = readBadgeCount;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
    }

    public long getDraftTime() {
        return draftTime;
    }

    public void setDraftTime(long draftTime) {
        this.draftTime = draftTime;
    }

    public List<Message2> getUnreadSelfMentionedMessages() {
        return unreadSelfMentionedMessages;
    }

    public void setUnreadSelfMentionedMessages(List<Message2> unreadSelfMentionedMessages) {
        this.unreadSelfMentionedMessages = unreadSelfMentionedMessages;
    }

    /** Never null. */
    public Map<String, String> getLocalExt() {
        return localExt;
    }

    /** A null map is kept as an empty one. */
    public void setLocalExt(Map<String, String> localExt) {
        this.localExt = localExt != null ? localExt : new HashMap<>();
    }

    /** The core info (name, icon, owner ...); null until the server sent it. */
    public Conversation2 getCoreInfo() {
        return coreInfo;
    }

    public void setCoreInfo(Conversation2 coreInfo) {
        this.coreInfo = coreInfo;
    }

    /** The user's settings of this conversation; null until the server sent them. */
    public ConversationSetting getSettingInfo() {
        return settingInfo;
    }

    public void setSettingInfo(ConversationSetting settingInfo) {
        this.settingInfo = settingInfo;
    }

    /** The signed-in user's own membership entry, as the server last sent it; null without one. */
    public ConversationMember getMember() {
        return member;
    }

    public void setMember(ConversationMember member) {
        this.member = member;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public boolean isInBox() {
        return inBox;
    }

    public void setInBox(boolean inBox) {
        this.inBox = inBox;
    }

    /** Whether older messages remain to be loaded from the server. */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isStranger() {
        return stranger;
    }

    public void setStranger(boolean stranger) {
        this.stranger = stranger;
    }

    /** A temporary conversation is not updated by incoming messages. */
    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public boolean isDissolved() {
        return dissolved;
    }

    public void setDissolved(boolean dissolved) {
        this.dissolved = dissolved;
    }

    /** Built locally and still waiting for its info from the server. */
    public boolean isWaitingInfo() {
        return "1".equals(localExt.get("s:conv_wait_info"));
    }

    /** A read badge count from the server was applied. */
    public boolean isReadBadgeCountUpdated() {
        return "1".equals(localExt.get("s:read_badge_count_update"));
    }

    /** Muted by the user's own setting. */
    public boolean isMute() {
        return settingInfo != null && settingInfo.getMute() == 1;
    }

    public boolean isSingleChat() {
        return conversationType == TYPE_SINGLE_CHAT;
    }

    public boolean isGroupChat() {
        return conversationType == TYPE_GROUP_CHAT;
    }

    /** Order index of the last message, or 0 without one. */
    public long getLastMessageOrderIndex() {
        return lastMessage != null ? lastMessage.getOrderIndex() : 0L;
    }

    /**
     * The peer of a single chat: the member that is not the signed-in user; -1 for other
     * conversations or when the members are not known.
     */
    public long getSingleChatUid() {
        if (!isSingleChat() || memberIds == null) {
            return -1L;
        }
        ImSession session = ImContext.getInstance().session;
        long self = session != null ? session.getCurrentUserId() : 0L;
        for (Long id : memberIds) {
            if (id != null && id != self) {
                return id;
            }
        }
        return -1L;
    }

    @Override
    public String toString() {
        return "Conversation{conversationId=" + conversationId + ", shortId=" + conversationShortId
                + ", type=" + conversationType + ", inboxType=" + inboxType + ", updatedTime=" + updatedTime
                + ", lastMessageIndex=" + lastMessageIndex + ", unreadCount=" + unreadCount
                + ", readIndex=" + readIndex + ", memberCount=" + memberCount + "}";
    }
}
