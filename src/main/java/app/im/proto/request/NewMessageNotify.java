package app.im.proto.request;

import com.bytedance.im.core.proto.NewMessageNotifyType;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message: the push body of the NEW_MSG_NOTIFY command (ResponseBody.has_new_message_notify):
 * whether it is a per-user or per-conversation notify, the new message, the conversation's badge count, and
 * the index in the conversation of the message before it (PreviewNotifyHandler checks the pushed message
 * continues its list).
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class NewMessageNotify extends Message<NewMessageNotify, NewMessageNotify.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<NewMessageNotify> ADAPTER = ProtoAdapter.newMessageAdapter(NewMessageNotify.class);

    @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.NewMessageNotifyType#ADAPTER")
    public final NewMessageNotifyType notify_type;

    @WireField(tag = 2, adapter = "app.im.proto.request.ConversationMessage#ADAPTER")
    public final ConversationMessage message;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer badge_count;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long previous_msg_index_in_conv;

    public NewMessageNotify(NewMessageNotifyType notify_type, ConversationMessage message, Integer badge_count, Long previous_msg_index_in_conv) {
        this(notify_type, message, badge_count, previous_msg_index_in_conv, ByteString.EMPTY);
    }

    public NewMessageNotify(NewMessageNotifyType notify_type, ConversationMessage message, Integer badge_count, Long previous_msg_index_in_conv, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.notify_type = notify_type;
        this.message = message;
        this.badge_count = badge_count;
        this.previous_msg_index_in_conv = previous_msg_index_in_conv;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.notify_type = notify_type;
        builder.message = message;
        builder.badge_count = badge_count;
        builder.previous_msg_index_in_conv = previous_msg_index_in_conv;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<NewMessageNotify, Builder> {
        public NewMessageNotifyType notify_type;
        public ConversationMessage message;
        public Integer badge_count;
        public Long previous_msg_index_in_conv;

        public Builder() {
        }

        public Builder notify_type(NewMessageNotifyType notify_type) {
            this.notify_type = notify_type;
            return this;
        }

        public Builder message(ConversationMessage message) {
            this.message = message;
            return this;
        }

        public Builder badge_count(Integer badge_count) {
            this.badge_count = badge_count;
            return this;
        }

        public Builder previous_msg_index_in_conv(Long previous_msg_index_in_conv) {
            this.previous_msg_index_in_conv = previous_msg_index_in_conv;
            return this;
        }

        @Override
        public NewMessageNotify build() {
            return new NewMessageNotify(notify_type, message, badge_count, previous_msg_index_in_conv, buildUnknownFields());
        }
    }
}
