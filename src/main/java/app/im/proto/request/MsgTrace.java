package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MsgTrace), carried in
 * ImRequest.msg_trace under tag 19. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class MsgTrace extends Message<MsgTrace, MsgTrace.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MsgTrace> ADAPTER = ProtoAdapter.newMessageAdapter(MsgTrace.class);

    public MsgTrace() {
        this(ByteString.EMPTY);
    }

    public MsgTrace(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MsgTrace, Builder> {
        public Builder() {
        }

        @Override
        public MsgTrace build() {
            return new MsgTrace(buildUnknownFields());
        }
    }
}
