package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetConversationInfoV2RequestBody), carried in
 * ImRequestBody.get_conversation_info_v2_body under tag 608: the conversation whose info is asked for
 * (GetConversationInfoHandler); also the item of GetConversationInfoListV2RequestBody's list.
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class GetConversationInfoV2RequestBody extends Message<GetConversationInfoV2RequestBody, GetConversationInfoV2RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetConversationInfoV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationInfoV2RequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    public GetConversationInfoV2RequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type) {
        this(conversation_id, conversation_short_id, conversation_type, ByteString.EMPTY);
    }

    public GetConversationInfoV2RequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetConversationInfoV2RequestBody, Builder> {
        public String conversation_id;
        public Long conversation_short_id;
        public Integer conversation_type;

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

        @Override
        public GetConversationInfoV2RequestBody build() {
            return new GetConversationInfoV2RequestBody(conversation_id, conversation_short_id, conversation_type, buildUnknownFields());
        }
    }
}
