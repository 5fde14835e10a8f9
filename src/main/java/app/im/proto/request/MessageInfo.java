package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MessageInfo): one message of a
 * GetMessagesByIdListResponseBody, its send status and its body. The server's field numbers are not in the project;
 * the fields are numbered 1.. in the order written.
 */
public final class MessageInfo extends Message<MessageInfo, MessageInfo.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessageInfo> ADAPTER = ProtoAdapter.newMessageAdapter(MessageInfo.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    @WireField(tag = 2, adapter = "app.im.proto.request.ConversationMessage#ADAPTER")
    public final ConversationMessage body;

    public MessageInfo(Integer status, ConversationMessage body, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.status = status;
        this.body = body;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.status = status;
        builder.body = body;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessageInfo, Builder> {
        public Integer status;
        public ConversationMessage body;

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder body(ConversationMessage body) {
            this.body = body;
            return this;
        }

        @Override
        public MessageInfo build() {
            return new MessageInfo(status, body, buildUnknownFields());
        }
    }
}
