package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message: the reply to the GET_CONVERSATION_INFO_LIST_V2 command, carried in
 * ResponseBody.get_conversation_info_list_v2_body under tag 610 (ConversationInfoListRequest reads the list).
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class ConversationInfoListV2Body extends Message<ConversationInfoListV2Body, ConversationInfoListV2Body.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationInfoListV2Body> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationInfoListV2Body.class);

    @WireField(tag = 1, adapter = "app.im.proto.request.ConversationInfoItem#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ConversationInfoItem> conversation_info_list;

    public ConversationInfoListV2Body(List<ConversationInfoItem> conversation_info_list) {
        this(conversation_info_list, ByteString.EMPTY);
    }

    public ConversationInfoListV2Body(List<ConversationInfoItem> conversation_info_list, ByteString unknownFields) {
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

    public static final class Builder extends Message.Builder<ConversationInfoListV2Body, Builder> {
        public List<ConversationInfoItem> conversation_info_list = Internal.newMutableList();

        public Builder() {
        }

        public Builder conversation_info_list(List<ConversationInfoItem> conversation_info_list) {
            Internal.checkElementsNotNull(conversation_info_list);
            this.conversation_info_list = conversation_info_list;
            return this;
        }

        @Override
        public ConversationInfoListV2Body build() {
            return new ConversationInfoListV2Body(conversation_info_list, buildUnknownFields());
        }
    }
}
