package app.im.proto.request;

import com.bytedance.im.core.proto.InitType;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message: one page of the reply to the first sync (GET_MESSAGES_BY_USER_INIT_V2), carried
 * in ResponseBody.messages_per_user_init_v2_body under tag 203: the user's messages and conversations, whether
 * more pages follow and the cursor of the next, the user's cursor, how the server runs the sync, and the
 * conversation version and command index the sync reached (read by InitHandler). The server's field numbers
 * are not in the project; the fields are numbered 1.. in that order.
 */
public final class MessagesPerUserInitV2Body extends Message<MessagesPerUserInitV2Body, MessagesPerUserInitV2Body.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessagesPerUserInitV2Body> ADAPTER = ProtoAdapter.newMessageAdapter(MessagesPerUserInitV2Body.class);

    @WireField(tag = 1, adapter = "app.im.proto.request.ConversationMessage#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ConversationMessage> messages;

    @WireField(tag = 2, adapter = "app.im.proto.request.ConversationInfoItem#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ConversationInfoItem> conversations;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean has_more;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long next_cursor;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long per_user_cursor;

    @WireField(tag = 6, adapter = "com.bytedance.im.core.proto.InitType#ADAPTER")
    public final InitType init_type;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long next_conversation_version;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long cmd_start_index;

    public MessagesPerUserInitV2Body(List<ConversationMessage> messages, List<ConversationInfoItem> conversations, Boolean has_more,
                                     Long next_cursor, Long per_user_cursor, InitType init_type, Long next_conversation_version,
                                     Long cmd_start_index, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.messages = Internal.immutableCopyOf("messages", messages);
        this.conversations = Internal.immutableCopyOf("conversations", conversations);
        this.has_more = has_more;
        this.next_cursor = next_cursor;
        this.per_user_cursor = per_user_cursor;
        this.init_type = init_type;
        this.next_conversation_version = next_conversation_version;
        this.cmd_start_index = cmd_start_index;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.messages = Internal.copyOf("messages", messages);
        builder.conversations = Internal.copyOf("conversations", conversations);
        builder.has_more = has_more;
        builder.next_cursor = next_cursor;
        builder.per_user_cursor = per_user_cursor;
        builder.init_type = init_type;
        builder.next_conversation_version = next_conversation_version;
        builder.cmd_start_index = cmd_start_index;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessagesPerUserInitV2Body, Builder> {
        public List<ConversationMessage> messages = Internal.newMutableList();
        public List<ConversationInfoItem> conversations = Internal.newMutableList();
        public Boolean has_more;
        public Long next_cursor;
        public Long per_user_cursor;
        public InitType init_type;
        public Long next_conversation_version;
        public Long cmd_start_index;

        public Builder messages(List<ConversationMessage> messages) {
            Internal.checkElementsNotNull(messages);
            this.messages = messages;
            return this;
        }

        public Builder conversations(List<ConversationInfoItem> conversations) {
            Internal.checkElementsNotNull(conversations);
            this.conversations = conversations;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            this.has_more = has_more;
            return this;
        }

        public Builder next_cursor(Long next_cursor) {
            this.next_cursor = next_cursor;
            return this;
        }

        public Builder per_user_cursor(Long per_user_cursor) {
            this.per_user_cursor = per_user_cursor;
            return this;
        }

        public Builder init_type(InitType init_type) {
            this.init_type = init_type;
            return this;
        }

        public Builder next_conversation_version(Long next_conversation_version) {
            this.next_conversation_version = next_conversation_version;
            return this;
        }

        public Builder cmd_start_index(Long cmd_start_index) {
            this.cmd_start_index = cmd_start_index;
            return this;
        }

        @Override
        public MessagesPerUserInitV2Body build() {
            return new MessagesPerUserInitV2Body(messages, conversations, has_more, next_cursor, per_user_cursor, init_type,
                    next_conversation_version, cmd_start_index, buildUnknownFields());
        }
    }
}
