package app.im.proto.request;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;

import okio.ByteString;

/**
 * The IM server's reply envelope: the command and sequence id of the request it answers, a status
 * code with its description, the inbox, the reply body, the server log id and, for pushed
 * messages, the server's start time stamp. The server's field numbers are not in the project;
 * fields are numbered 1 to 8 in this order.
 */
public final class ImResponse extends Message<ImResponse, ImResponse.ResponsePacketBuilder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ImResponse> ADAPTER = new ImResponseAdapter();

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer cmd;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long sequence_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status_code;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String error_desc;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer inbox_type;

    @WireField(tag = 6, adapter = "app.im.proto.request.ResponseBody#ADAPTER")
    public final ResponseBody body;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String log_id;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long start_time_stamp;

    public ImResponse(Integer cmd, Long sequence_id, Integer status_code, String error_desc, Integer inbox_type, ResponseBody body, String log_id, Long start_time_stamp, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.cmd = cmd;
        this.sequence_id = sequence_id;
        this.status_code = status_code;
        this.error_desc = error_desc;
        this.inbox_type = inbox_type;
        this.body = body;
        this.log_id = log_id;
        this.start_time_stamp = start_time_stamp;
    }

    @Override
    public ResponsePacketBuilder newBuilder() {
        ResponsePacketBuilder builder = new ResponsePacketBuilder();
        builder.cmd = cmd;
        builder.seqId = sequence_id;
        builder.status = status_code;
        builder.errorDesc = error_desc;
        builder.inboxType = inbox_type;
        builder.body = body;
        builder.logId = log_id;
        builder.startTimeStamp = start_time_stamp;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        return "ImResponse{cmd=" + cmd + ", sequence_id=" + sequence_id + ", status_code=" + status_code
                + ", error_desc=" + error_desc + ", inbox_type=" + inbox_type + ", log_id=" + log_id
                + ", start_time_stamp=" + start_time_stamp + ", body=" + body + '}';
    }

    /**
     * Public fields, copied into a new ImResponse by build(); status becomes status_code and seqId
     * sequence_id.
     */
    public static final class ResponsePacketBuilder extends Message.Builder<ImResponse, ResponsePacketBuilder> {
        public Integer cmd;
        public Long seqId;
        public Integer status;
        public String errorDesc;
        public Integer inboxType;
        public ResponseBody body;
        public String logId;
        public Long startTimeStamp;

        @Override
        public ImResponse build() {
            return new ImResponse(cmd, seqId, status, errorDesc, inboxType, body, logId, startTimeStamp, buildUnknownFields());
        }
    }

    public static final class ImResponseAdapter extends ProtoAdapter<ImResponse> {
        public ImResponseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ImResponse.class);
        }

        @Override
        public int encodedSize(ImResponse value) {
            int size = 0;
            if (value.cmd != null) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.cmd);
            if (value.sequence_id != null) size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.sequence_id);
            if (value.status_code != null) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.status_code);
            if (value.error_desc != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.error_desc);
            if (value.inbox_type != null) size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.inbox_type);
            if (value.body != null) size += ResponseBody.ADAPTER.encodedSizeWithTag(6, value.body);
            if (value.log_id != null) size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.log_id);
            if (value.start_time_stamp != null) size += ProtoAdapter.INT64.encodedSizeWithTag(8, value.start_time_stamp);
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ImResponse value) throws IOException {
            if (value.cmd != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.cmd);
            if (value.sequence_id != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.sequence_id);
            if (value.status_code != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.status_code);
            if (value.error_desc != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.error_desc);
            if (value.inbox_type != null) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.inbox_type);
            if (value.body != null) ResponseBody.ADAPTER.encodeWithTag(writer, 6, value.body);
            if (value.log_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.log_id);
            if (value.start_time_stamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 8, value.start_time_stamp);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ImResponse decode(ProtoReader reader) throws IOException {
            ResponsePacketBuilder builder = new ResponsePacketBuilder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.cmd = ProtoAdapter.INT32.decode(reader); break;
                    case 2: builder.seqId = ProtoAdapter.INT64.decode(reader); break;
                    case 3: builder.status = ProtoAdapter.INT32.decode(reader); break;
                    case 4: builder.errorDesc = ProtoAdapter.STRING.decode(reader); break;
                    case 5: builder.inboxType = ProtoAdapter.INT32.decode(reader); break;
                    case 6: builder.body = ResponseBody.ADAPTER.decode(reader); break;
                    case 7: builder.logId = ProtoAdapter.STRING.decode(reader); break;
                    case 8: builder.startTimeStamp = ProtoAdapter.INT64.decode(reader); break;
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
        public ImResponse redact(ImResponse value) {
            ResponsePacketBuilder builder = value.newBuilder();
            if (builder.body != null) {
                builder.body = ResponseBody.ADAPTER.redact(builder.body);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
