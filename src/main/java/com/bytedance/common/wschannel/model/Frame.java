package com.bytedance.common.wschannel.model;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * The protobuf frame the channel sends over the socket: ids, service and method, headers and an
 * encoded payload. Field tags: seqid 1, logid 2, service 3, method 4, headers 5,
 * payload_encoding 6, payload_type 7, payload 8. Every field is optional; absent ones read as null.
 */
public final class Frame extends Message<Frame, Frame.Builder> {

    public static final ProtoAdapter<Frame> ADAPTER = new FrameAdapter();

    public static final Long DEFAULT_SEQID = 0L;
    public static final Long DEFAULT_LOGID = 0L;
    public static final Integer DEFAULT_SERVICE = 0;
    public static final Integer DEFAULT_METHOD = 0;
    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

    public final Long seqid;
    public final Long logid;
    public final Integer service;
    public final Integer method;
    public final List<Header> headers;
    public final String payload_encoding;
    public final String payload_type;
    public final ByteString payload;

    public Frame(Long seqid, Long logid, Integer service, Integer method, List<Header> headers,
                 String payload_encoding, String payload_type, ByteString payload, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.seqid = seqid;
        this.logid = logid;
        this.service = service;
        this.method = method;
        this.headers = Internal.immutableCopyOf("headers", headers);
        this.payload_encoding = payload_encoding;
        this.payload_type = payload_type;
        this.payload = payload;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.seqid = seqid;
        builder.logid = logid;
        builder.service = service;
        builder.method = method;
        builder.headers = Internal.copyOf("headers", headers);
        builder.payload_encoding = payload_encoding;
        builder.payload_type = payload_type;
        builder.payload = payload;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Frame)) return false;
        Frame o = (Frame) other;
        return unknownFields().equals(o.unknownFields())
            && Internal.equals(seqid, o.seqid)
            && Internal.equals(logid, o.logid)
            && Internal.equals(service, o.service)
            && Internal.equals(method, o.method)
            && headers.equals(o.headers)
            && Internal.equals(payload_encoding, o.payload_encoding)
            && Internal.equals(payload_type, o.payload_type)
            && Internal.equals(payload, o.payload);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (seqid != null ? seqid.hashCode() : 0);
            result = result * 37 + (logid != null ? logid.hashCode() : 0);
            result = result * 37 + (service != null ? service.hashCode() : 0);
            result = result * 37 + (method != null ? method.hashCode() : 0);
            result = result * 37 + headers.hashCode();
            result = result * 37 + (payload_encoding != null ? payload_encoding.hashCode() : 0);
            result = result * 37 + (payload_type != null ? payload_type.hashCode() : 0);
            result = result * 37 + (payload != null ? payload.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    /**
     * Builder of a Frame; the fields follow the tag order (seqid ... payload).
     */
    public static final class Builder extends Message.Builder<Frame, Builder> {
        public Long seqid;
        public Long logid;
        public Integer service;
        public Integer method;
        public List<Header> headers = Internal.newMutableList();
        public String payload_encoding;
        public String payload_type;
        public ByteString payload;

        public Builder() {
        }

        @Override
        public Frame build() {
            return new Frame(seqid, logid, service, method, headers, payload_encoding, payload_type, payload,
                buildUnknownFields());
        }
    }

    /**
     * One header of a frame: key (tag 1) and value (tag 2).
     */
    public static final class Header extends Message<Header, Header.Builder> {

        public static final ProtoAdapter<Header> ADAPTER = new HeaderAdapter();

        public final String key;
        public final String value;

        public Header(String key, String value, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.key = key;
            this.value = value;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.key = key;
            builder.value = value;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof Header)) return false;
            Header o = (Header) other;
            return unknownFields().equals(o.unknownFields())
                && Internal.equals(key, o.key)
                && Internal.equals(value, o.value);
        }

        @Override
        public int hashCode() {
            int result = super.hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (key != null ? key.hashCode() : 0);
                result = result * 37 + (value != null ? value.hashCode() : 0);
                super.hashCode = result;
            }
            return result;
        }

        /**
         * Builder of a header: its key and value.
         */
        public static final class Builder extends Message.Builder<Header, Builder> {
            public String key;
            public String value;

            public Builder() {
            }

            @Override
            public Header build() {
                return new Header(key, value, buildUnknownFields());
            }
        }

        private static final class HeaderAdapter extends ProtoAdapter<Header> {
            HeaderAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, Header.class);
            }

            @Override
            public int encodedSize(Header value) {
                return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.value)
                    + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, Header value) throws IOException {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public Header decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1:
                            builder.key = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 2:
                            builder.value = ProtoAdapter.STRING.decode(reader);
                            break;
                        default:
                            FieldEncoding encoding = reader.peekFieldEncoding();
                            Object unknown = encoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, encoding, unknown);
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public Header redact(Header value) {
                Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }

    private static final class FrameAdapter extends ProtoAdapter<Frame> {
        FrameAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Frame.class);
        }

        @Override
        public int encodedSize(Frame value) {
            return ProtoAdapter.UINT64.encodedSizeWithTag(1, value.seqid)
                + ProtoAdapter.UINT64.encodedSizeWithTag(2, value.logid)
                + ProtoAdapter.INT32.encodedSizeWithTag(3, value.service)
                + ProtoAdapter.INT32.encodedSizeWithTag(4, value.method)
                + Header.ADAPTER.asRepeated().encodedSizeWithTag(5, value.headers)
                + ProtoAdapter.STRING.encodedSizeWithTag(6, value.payload_encoding)
                + ProtoAdapter.STRING.encodedSizeWithTag(7, value.payload_type)
                + ProtoAdapter.BYTES.encodedSizeWithTag(8, value.payload)
                + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Frame value) throws IOException {
            ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.seqid);
            ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.logid);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.service);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.method);
            Header.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.headers);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.payload_encoding);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.payload_type);
            ProtoAdapter.BYTES.encodeWithTag(writer, 8, value.payload);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Frame decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.seqid = ProtoAdapter.UINT64.decode(reader);
                        break;
                    case 2:
                        builder.logid = ProtoAdapter.UINT64.decode(reader);
                        break;
                    case 3:
                        builder.service = ProtoAdapter.INT32.decode(reader);
                        break;
                    case 4:
                        builder.method = ProtoAdapter.INT32.decode(reader);
                        break;
                    case 5:
                        builder.headers.add(Header.ADAPTER.decode(reader));
                        break;
                    case 6:
                        builder.payload_encoding = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 7:
                        builder.payload_type = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 8:
                        builder.payload = ProtoAdapter.BYTES.decode(reader);
                        break;
                    default:
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        Object unknown = encoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, encoding, unknown);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Frame redact(Frame value) {
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.headers, Header.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
