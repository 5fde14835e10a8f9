package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ModifyMessagePropertyRequestBody), carried in
 * ImRequestBody.modify_message_property_body under tag 705. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ModifyMessagePropertyRequestBody extends Message<ModifyMessagePropertyRequestBody, ModifyMessagePropertyRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ModifyMessagePropertyRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ModifyMessagePropertyRequestBody.class);

    public ModifyMessagePropertyRequestBody() {
        this(ByteString.EMPTY);
    }

    public ModifyMessagePropertyRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ModifyMessagePropertyRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ModifyMessagePropertyRequestBody build() {
            return new ModifyMessagePropertyRequestBody(buildUnknownFields());
        }
    }
}
