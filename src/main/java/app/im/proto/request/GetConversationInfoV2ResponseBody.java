package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message: the reply to the GET_CONVERSATION_INFO_V2 command, carried in
 * ResponseBody.get_conversation_info_v2_body under tag 608 (GetConversationInfoHandler reads conversation_info).
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class GetConversationInfoV2ResponseBody extends Message<GetConversationInfoV2ResponseBody, GetConversationInfoV2ResponseBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetConversationInfoV2ResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationInfoV2ResponseBody.class);

    @WireField(tag = 1, adapter = "app.im.proto.request.ConversationInfoItem#ADAPTER")
    public final ConversationInfoItem conversation_info;

    public GetConversationInfoV2ResponseBody(ConversationInfoItem conversation_info) {
        this(conversation_info, ByteString.EMPTY);
    }

    public GetConversationInfoV2ResponseBody(ConversationInfoItem conversation_info, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_info = conversation_info;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_info = conversation_info;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetConversationInfoV2ResponseBody, Builder> {
        public ConversationInfoItem conversation_info;

        public Builder() {
        }

        public Builder conversation_info(ConversationInfoItem conversation_info) {
            this.conversation_info = conversation_info;
            return this;
        }

        @Override
        public GetConversationInfoV2ResponseBody build() {
            return new GetConversationInfoV2ResponseBody(conversation_info, buildUnknownFields());
        }
    }
}
