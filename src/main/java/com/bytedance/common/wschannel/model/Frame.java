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
public final class Frame extends Message<Frame, Frame.a> {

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
    public final List<b> headers;
    public final String payload_encoding;
    public final String payload_type;
    public final ByteString payload;

    public Frame(Long seqid, Long logid, Integer service, Integer method, List<b> headers,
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
    public a newBuilder() {
        a builder = new a();
        builder.OooO00o = seqid;
        builder.OooO0O0 = logid;
        builder.OooO0OO = service;
        builder.OooO0Oo = method;
        builder.OooO0o0 = Internal.copyOf("headers", headers);
        builder.OooO0o = payload_encoding;
        builder.OooO0oO = payload_type;
        builder.OooO0oo = payload;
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
     * Builder of a Frame; the fields follow the tag order (OooO00o is seqid ... OooO0oo payload).
     */
    public static final class a extends Message.Builder<Frame, a> {
        public Long OooO00o;
        public Long OooO0O0;
        public Integer OooO0OO;
        public Integer OooO0Oo;
        public List<b> OooO0o0 = Internal.newMutableList();
        public String OooO0o;
        public String OooO0oO;
        public ByteString OooO0oo;

        public a() {
        }

        @Override
        public Frame build() {
            return new Frame(OooO00o, OooO0O0, OooO0OO, OooO0Oo, OooO0o0, OooO0o, OooO0oO, OooO0oo,
                buildUnknownFields());
        }
    }

    /**
     * One header of a frame: key (tag 1) and value (tag 2).
     */
    public static final class b extends Message<b, b.a> {

        public static final ProtoAdapter<b> ADAPTER = new HeaderAdapter();

        public final String key;
        public final String value;

        public b(String key, String value, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.key = key;
            this.value = value;
        }

        @Override
        public a newBuilder() {
            a builder = new a();
            builder.OooO00o = key;
            builder.OooO0O0 = value;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof b)) return false;
            b o = (b) other;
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
         * Builder of a header: OooO00o is the key, OooO0O0 the value.
         */
        public static final class a extends Message.Builder<b, a> {
            public String OooO00o;
            public String OooO0O0;

            public a() {
            }

            @Override
            public b build() {
                return new b(OooO00o, OooO0O0, buildUnknownFields());
            }
        }

        private static final class HeaderAdapter extends ProtoAdapter<b> {
            HeaderAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, b.class);
            }

            @Override
            public int encodedSize(b value) {
                return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.value)
                    + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, b value) throws IOException {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public b decode(ProtoReader reader) throws IOException {
                a builder = new a();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1:
                            builder.OooO00o = ProtoAdapter.STRING.decode(reader);
                            break;
                        case 2:
                            builder.OooO0O0 = ProtoAdapter.STRING.decode(reader);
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
            public b redact(b value) {
                a builder = value.newBuilder();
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
                + b.ADAPTER.asRepeated().encodedSizeWithTag(5, value.headers)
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
            b.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.headers);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.payload_encoding);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.payload_type);
            ProtoAdapter.BYTES.encodeWithTag(writer, 8, value.payload);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Frame decode(ProtoReader reader) throws IOException {
            a builder = new a();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.OooO00o = ProtoAdapter.UINT64.decode(reader);
                        break;
                    case 2:
                        builder.OooO0O0 = ProtoAdapter.UINT64.decode(reader);
                        break;
                    case 3:
                        builder.OooO0OO = ProtoAdapter.INT32.decode(reader);
                        break;
                    case 4:
                        builder.OooO0Oo = ProtoAdapter.INT32.decode(reader);
                        break;
                    case 5:
                        builder.OooO0o0.add(b.ADAPTER.decode(reader));
                        break;
                    case 6:
                        builder.OooO0o = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 7:
                        builder.OooO0oO = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 8:
                        builder.OooO0oo = ProtoAdapter.BYTES.decode(reader);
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
            a builder = value.newBuilder();
            Internal.redactElements(builder.OooO0o0, b.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
