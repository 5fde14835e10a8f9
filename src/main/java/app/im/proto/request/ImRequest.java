/*
 * Defines a request envelope as a Wire protobuf message with twenty nullable fields: command,
 * sequence id, client and device details, auth data, string headers, a nested body and trace data.
 * Instances are immutable. ImRequestBuilder collects values and build() creates a message, and
 * newBuilder() copies a message back into a builder for edits. ImRequestAdapter, exposed as
 * ADAPTER, converts messages to and from protobuf bytes by tag number. It keeps any tags it does
 * not recognize as unknown fields, so re-encoding preserves them. toString renders the message as
 * JSON through a shared Gson instance rather than Wire's default text form.
 */
package app.im.proto.request;

import com.bytedance.im.core.proto.AuthType;
import com.bytedance.im.core.proto.Refer;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import app.util.CommonUtils;
import im.link.JsonMapCodec;

import java.io.IOException;
import java.util.Map;

import okio.ByteString;

/**
 * Extends Wire's Message, parameterized by this type and its builder, so newBuilder() and the
 * adapter can move values between the immutable message and a mutable builder.
 */
public final class ImRequest extends Message<ImRequest, ImRequest.ImRequestBuilder> {
    private static final long serialVersionUID = 0L;
    /**
     * Handed to the Message superclass in the constructor, so the inherited encode and size
     * methods go through this adapter.
     */
    public static final ProtoAdapter<ImRequest> ADAPTER = new ImRequestAdapter();

    public static final Integer DEFAULT_CMD = 0;

    public static final Long DEFAULT_SEQUENCE_ID = 0L;

    public static final Refer DEFAULT_REFER = Refer.REFER_NOT_USED;

    public static final Integer DEFAULT_INBOX_TYPE = 0;

    public static final Integer DEFAULT_CONFIG_ID = 0;

    public static final AuthType DEFAULT_AUTH_TYPE = AuthType.UNKNOWN_AUTH;

    public static final Integer DEFAULT_RETRY_COUNT = 0;


    @SerializedName("cmd")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 1)
    public final Integer cmd;

    @SerializedName("sequence_id")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 2)
    public final Long sequence_id;

    @SerializedName("sdk_version")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String sdk_version;

    @SerializedName("token")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String token;

    /**
     * An enum field. If decode meets a number that has no Refer constant, this stays null and the
     * raw number is kept as an unknown field under tag 5.
     */
    @SerializedName("refer")
    @WireField(adapter = "com.bytedance.im.core.proto.Refer#ADAPTER", tag = 5)
    public final Refer refer;

    @SerializedName("inbox_type")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 6)
    public final Integer inbox_type;

    @SerializedName("build_number")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 7)
    public final String build_number;

    @SerializedName("body")
    @WireField(adapter = "com.bytedance.im.core.proto.RequestBody#ADAPTER", tag = 8)
    public final ImRequestBody body;

    @SerializedName("device_id")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 9)
    public final String device_id;

    @SerializedName("channel")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 10)
    public final String channel;

    @SerializedName("device_platform")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 11)
    public final String device_platform;

    @SerializedName("device_type")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 12)
    public final String device_type;

    @SerializedName("os_version")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 13)
    public final String os_version;

    @SerializedName("version_code")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 14)
    public final String version_code;

    /**
     * A protobuf map: on the wire every entry is its own tag-15 record, and decode merges all such
     * records into one map.
     */
    @SerializedName("headers")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 15)
    public final Map<String, String> headers;

    @SerializedName("config_id")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 16)
    public final Integer config_id;

    @SerializedName("token_info")
    @WireField(adapter = "com.bytedance.im.core.proto.TokenInfo#ADAPTER", tag = 17)
    public final TokenInfo token_info;

    /**
     * Handled like refer: an undecodable number leaves this null and is kept as an unknown varint
     * under tag 18.
     */
    @SerializedName("auth_type")
    @WireField(adapter = "com.bytedance.im.core.proto.AuthType#ADAPTER", tag = 18)
    public final AuthType auth_type;

    @SerializedName("msg_trace")
    @WireField(adapter = "com.bytedance.im.core.proto.MsgTrace#ADAPTER", tag = 19)
    public final MsgTrace msg_trace;

    @SerializedName("retry_count")
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 20)
    public final Integer retry_count;



    /**
     * Convenience form for callers with no unknown fields to carry; it passes ByteString.EMPTY as
     * the unknown-field bytes.
     */
    public ImRequest(Integer cmd, Long sequence_id, String sdk_version, String token, Refer refer, Integer inbox_type, String build_number, ImRequestBody body, String device_id, String channel, String device_platform, String device_type, String os_version, String version_code, Map<String, String> headers, Integer config_id, TokenInfo token_info, AuthType auth_type, MsgTrace msg_trace, Integer retry_count) {
        this(cmd, sequence_id, sdk_version, token, refer, inbox_type, build_number, body, device_id, channel, device_platform, device_type, os_version, version_code, headers, config_id, token_info, auth_type, msg_trace, retry_count,ByteString.EMPTY);
    }

    @Override
    public String toString(){
        // The JSON keys come from the @SerializedName annotations, so the output uses the protobuf
        // field names such as sequence_id, not the builder's camelCase names.
        StringBuilder sb = CommonUtils.newBuilderWithText("Request");
        sb.append(JsonMapCodec.gson.toJson(this).toString());
        return sb.toString();
    }

    public ImRequest(Integer cmd, Long sequence_id, String sdk_version, String token, Refer refer, Integer inbox_type, String build_number, ImRequestBody body, String device_id, String channel, String device_platform, String device_type, String os_version, String version_code, Map<String, String> headers, Integer config_id, TokenInfo token_info, AuthType auth_type, MsgTrace msg_trace, Integer retry_count, ByteString unknownFields) {
        // The superclass keeps the adapter and the unknown-field bytes; encode later writes those
        // bytes back after the known fields.
        super(ADAPTER, unknownFields);
        this.cmd = cmd;
        this.sequence_id = sequence_id;
        this.sdk_version = sdk_version;
        this.token = token;
        this.refer = refer;
        this.inbox_type = inbox_type;
        this.build_number = build_number;
        this.body = body;
        this.device_id = device_id;
        this.channel = channel;
        this.device_platform = device_platform;
        this.device_type = device_type;
        this.os_version = os_version;
        this.version_code = version_code;
        // Wire's Internal helper stores an immutable copy of the map, so later changes to the
        // caller's or builder's map do not reach this message.
        this.headers = Internal.immutableCopyOf("headers", headers);
        this.config_id = config_id;
        this.token_info = token_info;
        this.auth_type = auth_type;
        this.msg_trace = msg_trace;
        this.retry_count = retry_count;
    }

    @Override
    public ImRequestBuilder newBuilder() {
        ImRequestBuilder builder = new ImRequestBuilder();
        builder.cmd = this.cmd;
        builder.sequenceId = this.sequence_id;
        builder.sdkVersion = this.sdk_version;
        builder.token = this.token;
        builder.refer = this.refer;
        builder.inboxType = this.inbox_type;
        builder.buildNumber = this.build_number;
        builder.body = this.body;
        builder.deviceId = this.device_id;
        builder.channel = this.channel;
        builder.devicePlatform = this.device_platform;
        builder.deviceType = this.device_type;
        builder.osVersion = this.os_version;
        builder.versionCode = this.version_code;
        // The headers map is copied into a mutable map because the message's own map is immutable
        // and the builder must allow put calls.
        builder.headers = Internal.copyOf("headers", this.headers);
        builder.configId = this.config_id;
        builder.tokenInfo = this.token_info;
        builder.authType = this.auth_type;
        builder.msgTrace = this.msg_trace;
        builder.retryCount = this.retry_count;
        // Carrying the unknown fields over means a decode, edit and re-encode round trip keeps the
        // tags this class does not model.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }


    /**
     * Mutable staging area used by decode, by newBuilder and by callers. It is not shared between
     * threads by anything shown here.
     */
    public static final class ImRequestBuilder extends Message.Builder<ImRequest, ImRequestBuilder> {
        public Integer cmd;
        public Long sequenceId;
        public String sdkVersion;
        public String token;
        public Refer refer;
        public Integer inboxType;
        public String buildNumber;
        public ImRequestBody body;
        public String deviceId;
        public String channel;
        public String devicePlatform;
        public String deviceType;
        public String osVersion;
        public String versionCode;
        /**
         * Starts as an empty map, not null, so decode can putAll each tag-15 record straight away.
         */
        public Map<String, String> headers = Internal.newMutableMap();
        public Integer configId;
        public TokenInfo tokenInfo;
        public AuthType authType;
        public MsgTrace msgTrace;
        public Integer retryCount;

        @Override
        public ImRequest build() {
            // The argument order must match the constructor's parameter order exactly. Several
            // neighbouring parameters share a type (String or Integer), so a swap would still
            // compile.
            return new ImRequest(this.cmd, this.sequenceId, this.sdkVersion, this.token, this.refer, this.inboxType, this.buildNumber, this.body, this.deviceId, this.channel, this.devicePlatform, this.deviceType, this.osVersion, this.versionCode, this.headers,this.configId,this.tokenInfo, this.authType,this.msgTrace,this.retryCount,super.buildUnknownFields());
        }
    }

    public static final class ImRequestAdapter extends ProtoAdapter<ImRequest> {
        /**
         * One shared map adapter encodes each key/value pair as a nested entry message under tag
         * 15 and decodes it back into a one-entry map.
         */
        public final ProtoAdapter<Map<String, String>> headersAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

        public ImRequestAdapter() {
            // LENGTH_DELIMITED because, when nested inside another message, this message is
            // written with its byte length before its content.
            super(FieldEncoding.LENGTH_DELIMITED, ImRequest.class);
        }

        @Override
        public int encodedSize(ImRequest value) {
            // The result must agree byte for byte with what encode writes, because Wire uses it
            // for length prefixes. Fields that are null add nothing. For example, cmd = 5 costs 2
            // bytes: one key byte, (1 << 3) | 0 = 8, plus one varint byte. sequence_id = 300 costs
            // 3 bytes: one key byte plus the two-byte varint of 300. The unknown-field bytes are
            // counted as they are.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.cmd) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.sequence_id) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.sdk_version) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.token) + Refer.ADAPTER.encodedSizeWithTag(5, value.refer) + ProtoAdapter.INT32.encodedSizeWithTag(6, value.inbox_type) + ProtoAdapter.STRING.encodedSizeWithTag(7, value.build_number) + ImRequestBody.ADAPTER.encodedSizeWithTag(8, value.body) + ProtoAdapter.STRING.encodedSizeWithTag(9, value.device_id) + ProtoAdapter.STRING.encodedSizeWithTag(10, value.channel) + ProtoAdapter.STRING.encodedSizeWithTag(11, value.device_platform) + ProtoAdapter.STRING.encodedSizeWithTag(12, value.device_type) + ProtoAdapter.STRING.encodedSizeWithTag(13, value.os_version) + ProtoAdapter.STRING.encodedSizeWithTag(14, value.version_code) + this.headersAdapter.encodedSizeWithTag(15, value.headers) + ProtoAdapter.INT32.encodedSizeWithTag(16, value.config_id) + TokenInfo.ADAPTER.encodedSizeWithTag(17, value.token_info) + AuthType.ADAPTER.encodedSizeWithTag(18, value.auth_type) + MsgTrace.ADAPTER.encodedSizeWithTag(19, value.msg_trace) + ProtoAdapter.INT32.encodedSizeWithTag(20, value.retry_count) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ImRequest value) throws IOException {
            // Fields are written in ascending tag order. Null values are skipped by encodeWithTag,
            // so only the fields that are set appear in the output.
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.cmd);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.sequence_id);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sdk_version);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.token);
            Refer.ADAPTER.encodeWithTag(writer, 5, value.refer);
            ProtoAdapter.INT32.encodeWithTag(writer, 6, value.inbox_type);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.build_number);
            ImRequestBody.ADAPTER.encodeWithTag(writer, 8, value.body);
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.device_id);
            ProtoAdapter.STRING.encodeWithTag(writer, 10, value.channel);
            ProtoAdapter.STRING.encodeWithTag(writer, 11, value.device_platform);
            ProtoAdapter.STRING.encodeWithTag(writer, 12, value.device_type);
            ProtoAdapter.STRING.encodeWithTag(writer, 13, value.os_version);
            ProtoAdapter.STRING.encodeWithTag(writer, 14, value.version_code);
            this.headersAdapter.encodeWithTag(writer, 15, value.headers);
            ProtoAdapter.INT32.encodeWithTag(writer, 16, value.config_id);
            TokenInfo.ADAPTER.encodeWithTag(writer, 17, value.token_info);
            AuthType.ADAPTER.encodeWithTag(writer, 18, value.auth_type);
            MsgTrace.ADAPTER.encodeWithTag(writer, 19, value.msg_trace);
            ProtoAdapter.INT32.encodeWithTag(writer, 20, value.retry_count);
            // Unknown fields go last as raw bytes that already include their own tags, so they
            // need no tag here.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ImRequest decode(ProtoReader reader) throws IOException {
            ImRequestBuilder builder = new ImRequestBuilder();
            // beginMessage returns a marker that endMessage needs, so the reader can check that
            // exactly this message's bytes were consumed.
            long token = reader.beginMessage();

            while(true) {
                // nextTag returns -1 once the message's bytes are used up. That is the only exit
                // from the loop.
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch(tag) {
                    case 1:
                        // A scalar tag that appears more than once simply overwrites the builder
                        // field, so the last value read wins.
                        builder.cmd = ProtoAdapter.INT32.decode(reader);
                        break;
                    case 2:
                        builder.sequenceId = ProtoAdapter.INT64.decode(reader);
                        break;
                    case 3:
                        builder.sdkVersion = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 4:
                        builder.token = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 5:
                        try {
                            builder.refer = Refer.ADAPTER.decode(reader);
                        } catch (EnumConstantNotFoundException e) {
                            // The rejected enum number is kept as a varint under the same tag, so
                            // re-encoding writes it again even though the typed field stays null.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                        }
                        break;
                    case 6:
                        builder.inboxType = ProtoAdapter.INT32.decode(reader);
                        break;
                    case 7:
                        builder.buildNumber = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 8:
                        // A repeated tag 8 replaces the earlier body instead of merging with it.
                        builder.body = ImRequestBody.ADAPTER.decode(reader);
                        break;
                    case 9:
                        builder.deviceId = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 10:
                        builder.channel = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 11:
                        builder.devicePlatform = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 12:
                        builder.deviceType = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 13:
                        builder.osVersion = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 14:
                        builder.versionCode = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 15:
                        // Entries are merged, so several tag-15 records build one map. A key that
                        // repeats takes its later value.
                        builder.headers.putAll(this.headersAdapter.decode(reader));
                        break;
                    case 16:
                        builder.configId = ProtoAdapter.INT32.decode(reader);
                        break;
                    case 17:
                        builder.tokenInfo =TokenInfo.ADAPTER.decode(reader);
                        break;
                    case 18:
                        try {
                            builder.authType =AuthType.ADAPTER.decode(reader);
                        } catch (EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                        }
                        break;
                    case 19:
                        builder.msgTrace =MsgTrace.ADAPTER.decode(reader);
                        break;
                    case 20:
                        builder.retryCount =ProtoAdapter.INT32.decode(reader);
                        break;
                    default:
                        // For a tag this class does not model, the wire type decides how many
                        // bytes to read. The raw value is then stored with its tag and encoding so
                        // encode can write it back unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        @Override
        public ImRequest redact(ImRequest value) {

            // Redaction works on a builder copy, so the given message is not changed.
            ImRequestBuilder builder = value.newBuilder();

            if (builder.body != null) {
                // Only the nested message fields pass through their adapters' redact. String,
                // scalar and enum fields, including token and headers, carry over unchanged.
                builder.body = ImRequestBody.ADAPTER.redact(builder.body);
            }
            if (builder.tokenInfo != null) {
                builder.tokenInfo = TokenInfo.ADAPTER.redact(builder.tokenInfo);
            }
            if (builder.msgTrace != null) {
                builder.msgTrace = MsgTrace.ADAPTER.redact(builder.msgTrace);
            }

            // Unknown fields are dropped because their contents cannot be inspected. The redacted
            // message therefore re-encodes only the modelled tags.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
