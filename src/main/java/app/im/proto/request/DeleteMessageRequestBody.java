package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.DeleteMessageRequestBody), carried in
 * ImRequestBody.delete_message_body under tag 701. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class DeleteMessageRequestBody extends Message<DeleteMessageRequestBody, DeleteMessageRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<DeleteMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(DeleteMessageRequestBody.class);

    public DeleteMessageRequestBody() {
        this(ByteString.EMPTY);
    }

    public DeleteMessageRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DeleteMessageRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public DeleteMessageRequestBody build() {
            return new DeleteMessageRequestBody(buildUnknownFields());
        }
    }
}
