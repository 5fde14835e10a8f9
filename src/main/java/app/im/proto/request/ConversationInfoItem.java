package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message: one conversation as the server describes it (the replies of
 * GET_CONVERSATION_INFO_V2 and GET_CONVERSATION_INFO_LIST_V2, the init sync): ids and type, ticket, the first
 * page of participants and their count, whether the user is a participant, the user's own member entry, core
 * info, setting and badge count; merged into Conversation by ProtoConverter.mergeConversation.
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class ConversationInfoItem extends Message<ConversationInfoItem, ConversationInfoItem.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationInfoItem> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationInfoItem.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String ticket;

    @WireField(tag = 5, adapter = "app.im.proto.request.ParticipantsPage#ADAPTER")
    public final ParticipantsPage first_page_participants;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer participants_count;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean is_participant;

    @WireField(tag = 8, adapter = "app.im.proto.request.MemberProto#ADAPTER")
    public final MemberProto user_info;

    @WireField(tag = 9, adapter = "app.im.proto.request.ConversationCoreInfoProto#ADAPTER")
    public final ConversationCoreInfoProto conversation_core_info;

    @WireField(tag = 10, adapter = "app.im.proto.request.ConversationSettingProto#ADAPTER")
    public final ConversationSettingProto conversation_setting_info;

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer badge_count;

    public ConversationInfoItem(String conversation_id, Long conversation_short_id, Integer conversation_type, String ticket, ParticipantsPage first_page_participants, Integer participants_count, Boolean is_participant, MemberProto user_info, ConversationCoreInfoProto conversation_core_info, ConversationSettingProto conversation_setting_info, Integer badge_count) {
        this(conversation_id, conversation_short_id, conversation_type, ticket, first_page_participants, participants_count, is_participant, user_info, conversation_core_info, conversation_setting_info, badge_count, ByteString.EMPTY);
    }

    public ConversationInfoItem(String conversation_id, Long conversation_short_id, Integer conversation_type, String ticket, ParticipantsPage first_page_participants, Integer participants_count, Boolean is_participant, MemberProto user_info, ConversationCoreInfoProto conversation_core_info, ConversationSettingProto conversation_setting_info, Integer badge_count, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
        this.ticket = ticket;
        this.first_page_participants = first_page_participants;
        this.participants_count = participants_count;
        this.is_participant = is_participant;
        this.user_info = user_info;
        this.conversation_core_info = conversation_core_info;
        this.conversation_setting_info = conversation_setting_info;
        this.badge_count = badge_count;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        builder.ticket = ticket;
        builder.first_page_participants = first_page_participants;
        builder.participants_count = participants_count;
        builder.is_participant = is_participant;
        builder.user_info = user_info;
        builder.conversation_core_info = conversation_core_info;
        builder.conversation_setting_info = conversation_setting_info;
        builder.badge_count = badge_count;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationInfoItem, Builder> {
        public String conversation_id;
        public Long conversation_short_id;
        public Integer conversation_type;
        public String ticket;
        public ParticipantsPage first_page_participants;
        public Integer participants_count;
        public Boolean is_participant;
        public MemberProto user_info;
        public ConversationCoreInfoProto conversation_core_info;
        public ConversationSettingProto conversation_setting_info;
        public Integer badge_count;

        public Builder() {
        }

        public Builder conversation_id(String conversation_id) {
            this.conversation_id = conversation_id;
            return this;
        }

        public Builder conversation_short_id(Long conversation_short_id) {
            this.conversation_short_id = conversation_short_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            this.conversation_type = conversation_type;
            return this;
        }

        public Builder ticket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        public Builder first_page_participants(ParticipantsPage first_page_participants) {
            this.first_page_participants = first_page_participants;
            return this;
        }

        public Builder participants_count(Integer participants_count) {
            this.participants_count = participants_count;
            return this;
        }

        public Builder is_participant(Boolean is_participant) {
            this.is_participant = is_participant;
            return this;
        }

        public Builder user_info(MemberProto user_info) {
            this.user_info = user_info;
            return this;
        }

        public Builder conversation_core_info(ConversationCoreInfoProto conversation_core_info) {
            this.conversation_core_info = conversation_core_info;
            return this;
        }

        public Builder conversation_setting_info(ConversationSettingProto conversation_setting_info) {
            this.conversation_setting_info = conversation_setting_info;
            return this;
        }

        public Builder badge_count(Integer badge_count) {
            this.badge_count = badge_count;
            return this;
        }

        @Override
        public ConversationInfoItem build() {
            return new ConversationInfoItem(conversation_id, conversation_short_id, conversation_type, ticket, first_page_participants, participants_count, is_participant, user_info, conversation_core_info, conversation_setting_info, badge_count, buildUnknownFields());
        }
    }
}
