package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetConversationParticipantsMinIndexV3RequestBody), carried in
 * ImRequestBody.participants_min_index_body under tag 2001. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetConversationParticipantsMinIndexV3RequestBody extends Message<GetConversationParticipantsMinIndexV3RequestBody, GetConversationParticipantsMinIndexV3RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetConversationParticipantsMinIndexV3RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationParticipantsMinIndexV3RequestBody.class);

    public GetConversationParticipantsMinIndexV3RequestBody() {
        this(ByteString.EMPTY);
    }

    public GetConversationParticipantsMinIndexV3RequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetConversationParticipantsMinIndexV3RequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetConversationParticipantsMinIndexV3RequestBody build() {
            return new GetConversationParticipantsMinIndexV3RequestBody(buildUnknownFields());
        }
    }
}
