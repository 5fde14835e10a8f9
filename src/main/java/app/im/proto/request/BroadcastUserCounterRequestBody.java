package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.BroadcastUserCounterRequestBody), carried in
 * ImRequestBody.broadcast_user_counter_body under tag 2009. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class BroadcastUserCounterRequestBody extends Message<BroadcastUserCounterRequestBody, BroadcastUserCounterRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<BroadcastUserCounterRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(BroadcastUserCounterRequestBody.class);

    public BroadcastUserCounterRequestBody() {
        this(ByteString.EMPTY);
    }

    public BroadcastUserCounterRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BroadcastUserCounterRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public BroadcastUserCounterRequestBody build() {
            return new BroadcastUserCounterRequestBody(buildUnknownFields());
        }
    }
}
