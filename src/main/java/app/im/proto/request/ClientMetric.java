package app.im.proto.request;

import com.bytedance.im.core.proto.ClientMetricType;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.Map;

import okio.ByteString;

/**
 * One client metric of a ReportClientMetricsRequestBody: kind, name, value and string tags. The
 * project does not show the server's field numbers; the fields are numbered 1 to 4 in this order.
 */
public final class ClientMetric extends Message<ClientMetric, ClientMetric.ClientMetricBuilder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ClientMetric> ADAPTER = new ClientMetricAdapter();

    @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ClientMetricType#ADAPTER")
    public final ClientMetricType type;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String name;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long value;

    @WireField(tag = 4, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> tags;

    public ClientMetric(ClientMetricType type, String name, Long value, Map<String, String> tags, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = type;
        this.name = name;
        this.value = value;
        this.tags = Internal.immutableCopyOf("tags", tags);
    }

    @Override
    public ClientMetricBuilder newBuilder() {
        ClientMetricBuilder builder = new ClientMetricBuilder();
        builder.type = type;
        builder.name = name;
        builder.value = value;
        builder.tags = Internal.copyOf("tags", tags);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (type != null) builder.append(", type=").append(type);
        if (name != null) builder.append(", name=").append(name);
        if (value != null) builder.append(", value=").append(value);
        if (!tags.isEmpty()) builder.append(", tags=").append(tags);
        return builder.replace(0, builder.length() > 0 ? 2 : 0, "ClientMetric{").append('}').toString();
    }

    public static final class ClientMetricBuilder extends Message.Builder<ClientMetric, ClientMetricBuilder> {
        public ClientMetricType type;
        public String name;
        public Long value;
        public Map<String, String> tags = Internal.newMutableMap();

        @Override
        public ClientMetric build() {
            return new ClientMetric(type, name, value, tags, buildUnknownFields());
        }
    }

    public static final class ClientMetricAdapter extends ProtoAdapter<ClientMetric> {
        private final ProtoAdapter<Map<String, String>> tagsAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

        public ClientMetricAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ClientMetric.class);
        }

        @Override
        public int encodedSize(ClientMetric value) {
            return ClientMetricType.ADAPTER.encodedSizeWithTag(1, value.type)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
                    + ProtoAdapter.INT64.encodedSizeWithTag(3, value.value)
                    + tagsAdapter.encodedSizeWithTag(4, value.tags)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ClientMetric value) throws IOException {
            ClientMetricType.ADAPTER.encodeWithTag(writer, 1, value.type);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.value);
            tagsAdapter.encodeWithTag(writer, 4, value.tags);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ClientMetric decode(ProtoReader reader) throws IOException {
            ClientMetricBuilder builder = new ClientMetricBuilder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        try {
                            builder.type = ClientMetricType.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 2:
                        builder.name = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 3:
                        builder.value = ProtoAdapter.INT64.decode(reader);
                        break;
                    case 4:
                        builder.tags.putAll(tagsAdapter.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object field = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, field);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ClientMetric redact(ClientMetric value) {
            ClientMetricBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
