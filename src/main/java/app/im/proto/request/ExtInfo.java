package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.Map;

import okio.ByteString;

/**
 * IM server protocol message: the ext key/value pairs of a conversation as the server hands them
 * out (ImDatabaseDao.mergeLocalExt merges them into the conversation's local ext). The server's
 * field number of the map is not in the project; it is written under 1.
 */
public final class ExtInfo extends Message<ExtInfo, ExtInfo.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ExtInfo> ADAPTER = ProtoAdapter.newMessageAdapter(ExtInfo.class);

    @WireField(tag = 1, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> ext;

    public ExtInfo(Map<String, String> ext) {
        this(ext, ByteString.EMPTY);
    }

    public ExtInfo(Map<String, String> ext, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ext = Internal.immutableCopyOf("ext", ext);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ext = Internal.copyOf("ext", ext);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ExtInfo, Builder> {
        public Map<String, String> ext = Internal.newMutableMap();

        public Builder() {
        }

        public Builder ext(Map<String, String> ext) {
            Internal.checkElementsNotNull(ext);
            this.ext = ext;
            return this;
        }

        @Override
        public ExtInfo build() {
            return new ExtInfo(ext, buildUnknownFields());
        }
    }
}
