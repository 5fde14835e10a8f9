package app.im.proto.request;

import com.bytedance.im.core.proto.MessageStatus;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message: the reference a reply message carries to the message it quotes
 * (ConversationMessage.reference_info; NewMsgNotifyHandler2 stores it in the message kv table as
 * "ref_" + referenced_message_id, and "ref_root_" + root_message_id for a thread root above 0), and the state
 * of the quoted message when the sender found it deleted or recalled (ref_message_status, SaveMessageTask).
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class ReferenceInfo extends Message<ReferenceInfo, ReferenceInfo.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ReferenceInfo> ADAPTER = ProtoAdapter.newMessageAdapter(ReferenceInfo.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long referenced_message_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long root_message_id;

    @WireField(tag = 3, adapter = "com.bytedance.im.core.proto.MessageStatus#ADAPTER")
    public final MessageStatus ref_message_status;

    public ReferenceInfo(Long referenced_message_id, Long root_message_id) {
        this(referenced_message_id, root_message_id, null, ByteString.EMPTY);
    }

    public ReferenceInfo(Long referenced_message_id, Long root_message_id, ByteString unknownFields) {
        this(referenced_message_id, root_message_id, null, unknownFields);
    }

    public ReferenceInfo(Long referenced_message_id, Long root_message_id, MessageStatus ref_message_status, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.referenced_message_id = referenced_message_id;
        this.root_message_id = root_message_id;
        this.ref_message_status = ref_message_status;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.referenced_message_id = referenced_message_id;
        builder.root_message_id = root_message_id;
        builder.ref_message_status = ref_message_status;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ReferenceInfo, Builder> {
        public Long referenced_message_id;
        public Long root_message_id;
        public MessageStatus ref_message_status;

        public Builder() {
        }

        public Builder ref_message_status(MessageStatus ref_message_status) {
            this.ref_message_status = ref_message_status;
            return this;
        }

        public Builder referenced_message_id(Long referenced_message_id) {
            this.referenced_message_id = referenced_message_id;
            return this;
        }

        public Builder root_message_id(Long root_message_id) {
            this.root_message_id = root_message_id;
            return this;
        }

        @Override
        public ReferenceInfo build() {
            return new ReferenceInfo(referenced_message_id, root_message_id, ref_message_status, buildUnknownFields());
        }
    }
}
