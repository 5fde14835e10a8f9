package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.Map;

import okio.ByteString;

/**
 * IM server protocol message: one message of a conversation as the server hands it out (the message of a
 * new-message notify, the messages a sync returns). message_type was written first (ImDatabaseDao) under 1;
 * the fields its other readers take (ProtoConverter.mergeMessage, NewMsgNotifyHandler2, the conversation
 * requests, Message2.updatePropertyFromServer) follow. The server's field numbers are not in the project:
 * the fields after message_type are numbered 2.. in the order written.
 */
public final class ConversationMessage extends Message<ConversationMessage, ConversationMessage.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationMessage> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationMessage.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer message_type;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long create_time;

    @WireField(tag = 6, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> ext;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String content;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long index_in_conversation;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long index_in_conversation_v2;

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long order_in_conversation;

    @WireField(tag = 11, adapter = "app.im.proto.request.ReferenceInfo#ADAPTER")
    public final ReferenceInfo reference_info;

    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String sec_sender;

    @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long sender;

    @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long server_message_id;

    @WireField(tag = 15, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    @WireField(tag = 16, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> user_profile;

    @WireField(tag = 17, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long version;

    @WireField(tag = 18, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "app.im.proto.request.MessagePropertyItemList#ADAPTER")
    public final Map<String, MessagePropertyItemList> property_list;

    public ConversationMessage(Integer message_type, String conversation_id, Long conversation_short_id, Integer conversation_type, Long create_time, Map<String, String> ext, String content, Long index_in_conversation, Long index_in_conversation_v2, Long order_in_conversation, ReferenceInfo reference_info, String sec_sender, Long sender, Long server_message_id, Integer status, Map<String, String> user_profile, Long version, Map<String, MessagePropertyItemList> property_list) {
        this(message_type, conversation_id, conversation_short_id, conversation_type, create_time, ext, content, index_in_conversation, index_in_conversation_v2, order_in_conversation, reference_info, sec_sender, sender, server_message_id, status, user_profile, version, property_list, ByteString.EMPTY);
    }

    public ConversationMessage(Integer message_type, String conversation_id, Long conversation_short_id, Integer conversation_type, Long create_time, Map<String, String> ext, String content, Long index_in_conversation, Long index_in_conversation_v2, Long order_in_conversation, ReferenceInfo reference_info, String sec_sender, Long sender, Long server_message_id, Integer status, Map<String, String> user_profile, Long version, Map<String, MessagePropertyItemList> property_list, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.message_type = message_type;
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
        this.create_time = create_time;
        this.ext = Internal.immutableCopyOf("ext", ext);
        this.content = content;
        this.index_in_conversation = index_in_conversation;
        this.index_in_conversation_v2 = index_in_conversation_v2;
        this.order_in_conversation = order_in_conversation;
        this.reference_info = reference_info;
        this.sec_sender = sec_sender;
        this.sender = sender;
        this.server_message_id = server_message_id;
        this.status = status;
        this.user_profile = Internal.immutableCopyOf("user_profile", user_profile);
        this.version = version;
        this.property_list = Internal.immutableCopyOf("property_list", property_list);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.message_type = message_type;
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        builder.create_time = create_time;
        builder.ext = Internal.copyOf("ext", ext);
        builder.content = content;
        builder.index_in_conversation = index_in_conversation;
        builder.index_in_conversation_v2 = index_in_conversation_v2;
        builder.order_in_conversation = order_in_conversation;
        builder.reference_info = reference_info;
        builder.sec_sender = sec_sender;
        builder.sender = sender;
        builder.server_message_id = server_message_id;
        builder.status = status;
        builder.user_profile = Internal.copyOf("user_profile", user_profile);
        builder.version = version;
        builder.property_list = Internal.copyOf("property_list", property_list);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationMessage, Builder> {
        public Integer message_type;
        public String conversation_id;
        public Long conversation_short_id;
        public Integer conversation_type;
        public Long create_time;
        public Map<String, String> ext = Internal.newMutableMap();
        public String content;
        public Long index_in_conversation;
        public Long index_in_conversation_v2;
        public Long order_in_conversation;
        public ReferenceInfo reference_info;
        public String sec_sender;
        public Long sender;
        public Long server_message_id;
        public Integer status;
        public Map<String, String> user_profile = Internal.newMutableMap();
        public Long version;
        public Map<String, MessagePropertyItemList> property_list = Internal.newMutableMap();

        public Builder() {
        }

        public Builder message_type(Integer message_type) {
            this.message_type = message_type;
            return this;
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

        public Builder create_time(Long create_time) {
            this.create_time = create_time;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            Internal.checkElementsNotNull(ext);
            this.ext = ext;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder index_in_conversation(Long index_in_conversation) {
            this.index_in_conversation = index_in_conversation;
            return this;
        }

        public Builder index_in_conversation_v2(Long index_in_conversation_v2) {
            this.index_in_conversation_v2 = index_in_conversation_v2;
            return this;
        }

        public Builder order_in_conversation(Long order_in_conversation) {
            this.order_in_conversation = order_in_conversation;
            return this;
        }

        public Builder reference_info(ReferenceInfo reference_info) {
            this.reference_info = reference_info;
            return this;
        }

        public Builder sec_sender(String sec_sender) {
            this.sec_sender = sec_sender;
            return this;
        }

        public Builder sender(Long sender) {
            this.sender = sender;
            return this;
        }

        public Builder server_message_id(Long server_message_id) {
            this.server_message_id = server_message_id;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder user_profile(Map<String, String> user_profile) {
            Internal.checkElementsNotNull(user_profile);
            this.user_profile = user_profile;
            return this;
        }

        public Builder version(Long version) {
            this.version = version;
            return this;
        }

        public Builder property_list(Map<String, MessagePropertyItemList> property_list) {
            Internal.checkElementsNotNull(property_list);
            this.property_list = property_list;
            return this;
        }

        @Override
        public ConversationMessage build() {
            return new ConversationMessage(message_type, conversation_id, conversation_short_id, conversation_type, create_time, ext, content, index_in_conversation, index_in_conversation_v2, order_in_conversation, reference_info, sec_sender, sender, server_message_id, status, user_profile, version, property_list, buildUnknownFields());
        }
    }
}
