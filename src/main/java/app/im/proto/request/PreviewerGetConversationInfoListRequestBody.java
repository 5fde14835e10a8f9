package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.PreviewerGetConversationInfoListRequestBody), carried in
 * ImRequestBody.previewer_get_conversation_info_list_body under tag 2045. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class PreviewerGetConversationInfoListRequestBody extends Message<PreviewerGetConversationInfoListRequestBody, PreviewerGetConversationInfoListRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<PreviewerGetConversationInfoListRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(PreviewerGetConversationInfoListRequestBody.class);

    public PreviewerGetConversationInfoListRequestBody() {
        this(ByteString.EMPTY);
    }

    public PreviewerGetConversationInfoListRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<PreviewerGetConversationInfoListRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public PreviewerGetConversationInfoListRequestBody build() {
            return new PreviewerGetConversationInfoListRequestBody(buildUnknownFields());
        }
    }
}
