package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetMessagesByIdListRequestBody), carried in
 * ImRequestBody.get_messages_by_server_id_list_body under tag 212: asks for the current state of a conversation's
 * messages by their server ids (the room chat preview refreshes its messages with it). The fields carry the names
 * its sender sets; the server's field numbers are not in the project, so they are numbered 1.. in the order written.
 */
public final class GetMessagesByIdListRequestBody extends Message<GetMessagesByIdListRequestBody, GetMessagesByIdListRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetMessagesByIdListRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetMessagesByIdListRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversationId;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversationShortId;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversationType;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
    public final List<Long> msgIds;

    public GetMessagesByIdListRequestBody() {
        this(null, null, null, null, ByteString.EMPTY);
    }

    public GetMessagesByIdListRequestBody(ByteString unknownFields) {
        this(null, null, null, null, unknownFields);
    }

    public GetMessagesByIdListRequestBody(String conversationId, Long conversationShortId, Integer conversationType,
                                          List<Long> msgIds, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversationId = conversationId;
        this.conversationShortId = conversationShortId;
        this.conversationType = conversationType;
        this.msgIds = Internal.immutableCopyOf("msgIds", msgIds != null ? msgIds : Internal.<Long>newMutableList());
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversationId = conversationId;
        builder.conversationShortId = conversationShortId;
        builder.conversationType = conversationType;
        builder.msgIds = Internal.copyOf("msgIds", msgIds);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetMessagesByIdListRequestBody, Builder> {
        public String conversationId;
        public Long conversationShortId;
        public Integer conversationType;
        public List<Long> msgIds = Internal.newMutableList();

        public Builder() {
        }

        public Builder conversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public Builder conversationShortId(Long conversationShortId) {
            this.conversationShortId = conversationShortId;
            return this;
        }

        public Builder conversationType(Integer conversationType) {
            this.conversationType = conversationType;
            return this;
        }

        public Builder msgIds(List<Long> msgIds) {
            this.msgIds = msgIds;
            return this;
        }

        @Override
        public GetMessagesByIdListRequestBody build() {
            return new GetMessagesByIdListRequestBody(conversationId, conversationShortId, conversationType, msgIds,
                    buildUnknownFields());
        }
    }
}
