package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetConversationParticipantsReadIndexV3RequestBody), carried in
 * ImRequestBody.participants_read_index_body under tag 2000. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetConversationParticipantsReadIndexV3RequestBody extends Message<GetConversationParticipantsReadIndexV3RequestBody, GetConversationParticipantsReadIndexV3RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetConversationParticipantsReadIndexV3RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationParticipantsReadIndexV3RequestBody.class);

    public GetConversationParticipantsReadIndexV3RequestBody() {
        this(ByteString.EMPTY);
    }

    public GetConversationParticipantsReadIndexV3RequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetConversationParticipantsReadIndexV3RequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetConversationParticipantsReadIndexV3RequestBody build() {
            return new GetConversationParticipantsReadIndexV3RequestBody(buildUnknownFields());
        }
    }
}
