package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetConversationInfoListV2RequestBody), carried in
 * ImRequestBody.get_conversation_info_list_v2_body under tag 610: the conversations whose info is asked for
 * in one request (ConversationInfoListRequest).
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class GetConversationInfoListV2RequestBody extends Message<GetConversationInfoListV2RequestBody, GetConversationInfoListV2RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetConversationInfoListV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationInfoListV2RequestBody.class);

    @WireField(tag = 1, adapter = "app.im.proto.request.GetConversationInfoV2RequestBody#ADAPTER", label = WireField.Label.REPEATED)
    public final List<GetConversationInfoV2RequestBody> conversation_info_list;

    public GetConversationInfoListV2RequestBody(List<GetConversationInfoV2RequestBody> conversation_info_list) {
        this(conversation_info_list, ByteString.EMPTY);
    }

    public GetConversationInfoListV2RequestBody(List<GetConversationInfoV2RequestBody> conversation_info_list, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_info_list = Internal.immutableCopyOf("conversation_info_list", conversation_info_list);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_info_list = Internal.copyOf("conversation_info_list", conversation_info_list);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetConversationInfoListV2RequestBody, Builder> {
        public List<GetConversationInfoV2RequestBody> conversation_info_list = Internal.newMutableList();

        public Builder() {
        }

        public Builder conversation_info_list(List<GetConversationInfoV2RequestBody> conversation_info_list) {
            Internal.checkElementsNotNull(conversation_info_list);
            this.conversation_info_list = conversation_info_list;
            return this;
        }

        @Override
        public GetConversationInfoListV2RequestBody build() {
            return new GetConversationInfoListV2RequestBody(conversation_info_list, buildUnknownFields());
        }
    }
}
