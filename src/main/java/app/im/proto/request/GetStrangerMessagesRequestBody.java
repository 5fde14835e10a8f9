package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetStrangerMessagesRequestBody), carried in
 * ImRequestBody.get_stranger_messages_body under tag 1001. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetStrangerMessagesRequestBody extends Message<GetStrangerMessagesRequestBody, GetStrangerMessagesRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetStrangerMessagesRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetStrangerMessagesRequestBody.class);

    public GetStrangerMessagesRequestBody() {
        this(ByteString.EMPTY);
    }

    public GetStrangerMessagesRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetStrangerMessagesRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetStrangerMessagesRequestBody build() {
            return new GetStrangerMessagesRequestBody(buildUnknownFields());
        }
    }
}
