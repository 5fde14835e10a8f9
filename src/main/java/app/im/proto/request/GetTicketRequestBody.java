package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetTicketRequestBody), carried in
 * ImRequestBody.get_ticket_body under tag 2005. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetTicketRequestBody extends Message<GetTicketRequestBody, GetTicketRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetTicketRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetTicketRequestBody.class);

    public GetTicketRequestBody() {
        this(ByteString.EMPTY);
    }

    public GetTicketRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetTicketRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetTicketRequestBody build() {
            return new GetTicketRequestBody(buildUnknownFields());
        }
    }
}
