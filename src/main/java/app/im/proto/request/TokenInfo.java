package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.TokenInfo), carried in
 * ImRequest.token_info under tag 17. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class TokenInfo extends Message<TokenInfo, TokenInfo.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<TokenInfo> ADAPTER = ProtoAdapter.newMessageAdapter(TokenInfo.class);

    public TokenInfo() {
        this(ByteString.EMPTY);
    }

    public TokenInfo(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<TokenInfo, Builder> {
        public Builder() {
        }

        @Override
        public TokenInfo build() {
            return new TokenInfo(buildUnknownFields());
        }
    }
}
