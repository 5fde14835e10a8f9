package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message: the reply to the PREVIEWER_GET_MESSAGES_BY_CONVERSATION command, carried in ResponseBody.previewer_messages_in_conversation_body
 * under tag 2044. The project reads its operation status and check code (RequestItem.getStatus/getCheckCode);
 * their server field numbers are not in the project, so they are written under 1 and 2. The preview (ConvPreviewManager)
 * reads the page's messages and whether more follow, written under 3 and 4.
 */
public final class PreviewerMessagesBody extends Message<PreviewerMessagesBody, PreviewerMessagesBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<PreviewerMessagesBody> ADAPTER = ProtoAdapter.newMessageAdapter(PreviewerMessagesBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long check_code;

    @WireField(tag = 3, adapter = "app.im.proto.request.ConversationMessage#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ConversationMessage> messages;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean has_more;

    public PreviewerMessagesBody(Integer status, Long check_code) {
        this(status, check_code, null, null, ByteString.EMPTY);
    }

    public PreviewerMessagesBody(Integer status, Long check_code, List<ConversationMessage> messages, Boolean has_more,
                                 ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.status = status;
        this.check_code = check_code;
        this.messages = Internal.immutableCopyOf("messages", messages != null ? messages : Internal.<ConversationMessage>newMutableList());
        this.has_more = has_more;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.status = status;
        builder.check_code = check_code;
        builder.messages = Internal.copyOf("messages", messages);
        builder.has_more = has_more;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<PreviewerMessagesBody, Builder> {
        public Integer status;
        public Long check_code;
        public List<ConversationMessage> messages = Internal.newMutableList();
        public Boolean has_more;

        public Builder() {
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder check_code(Long check_code) {
            this.check_code = check_code;
            return this;
        }

        public Builder messages(List<ConversationMessage> messages) {
            Internal.checkElementsNotNull(messages);
            this.messages = messages;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            this.has_more = has_more;
            return this;
        }

        @Override
        public PreviewerMessagesBody build() {
            return new PreviewerMessagesBody(status, check_code, messages, has_more, buildUnknownFields());
        }
    }
}
