package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.DeleteStrangerMessageRequestBody), carried in
 * ImRequestBody.delete_stranger_message_body under tag 1002. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class DeleteStrangerMessageRequestBody extends Message<DeleteStrangerMessageRequestBody, DeleteStrangerMessageRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<DeleteStrangerMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(DeleteStrangerMessageRequestBody.class);

    public DeleteStrangerMessageRequestBody() {
        this(ByteString.EMPTY);
    }

    public DeleteStrangerMessageRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DeleteStrangerMessageRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public DeleteStrangerMessageRequestBody build() {
            return new DeleteStrangerMessageRequestBody(buildUnknownFields());
        }
    }
}
