package app.im.proto.request;

import com.bytedance.im.core.proto.MsgReportType;
import com.bytedance.im.core.proto.NetworkType;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ClientACKRequestBody), carried in
 * ImRequestBody.client_ack_body under tag 2010: the client's receipt for a pushed response (ImSessionManager sends
 * one for each response that carries a start timestamp). The server's field numbers are not in the project; the
 * fields are numbered 1.. in the order the sender sets them.
 */
public final class ClientACKRequestBody extends Message<ClientACKRequestBody, ClientACKRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ClientACKRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ClientACKRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer cmd;

    @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.NetworkType#ADAPTER")
    public final NetworkType network_type;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long start_time_stamp;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String log_id;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long report_time;

    @WireField(tag = 6, adapter = "com.bytedance.im.core.proto.MsgReportType#ADAPTER")
    public final MsgReportType report_type;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long server_message_id;

    public ClientACKRequestBody(Integer cmd, NetworkType network_type, Long start_time_stamp, String log_id, Long report_time, MsgReportType report_type, Long server_message_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.cmd = cmd;
        this.network_type = network_type;
        this.start_time_stamp = start_time_stamp;
        this.log_id = log_id;
        this.report_time = report_time;
        this.report_type = report_type;
        this.server_message_id = server_message_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.cmd = cmd;
        builder.network_type = network_type;
        builder.start_time_stamp = start_time_stamp;
        builder.log_id = log_id;
        builder.report_time = report_time;
        builder.report_type = report_type;
        builder.server_message_id = server_message_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ClientACKRequestBody, Builder> {
        public Integer cmd;
        public NetworkType network_type;
        public Long start_time_stamp;
        public String log_id;
        public Long report_time;
        public MsgReportType report_type;
        public Long server_message_id;

        public Builder() {
        }

        public Builder cmd(Integer cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder network_type(NetworkType network_type) {
            this.network_type = network_type;
            return this;
        }

        public Builder start_time_stamp(Long start_time_stamp) {
            this.start_time_stamp = start_time_stamp;
            return this;
        }

        public Builder log_id(String log_id) {
            this.log_id = log_id;
            return this;
        }

        public Builder report_time(Long report_time) {
            this.report_time = report_time;
            return this;
        }

        public Builder report_type(MsgReportType report_type) {
            this.report_type = report_type;
            return this;
        }

        public Builder server_message_id(Long server_message_id) {
            this.server_message_id = server_message_id;
            return this;
        }

        @Override
        public ClientACKRequestBody build() {
            return new ClientACKRequestBody(cmd, network_type, start_time_stamp, log_id, report_time, report_type, server_message_id, buildUnknownFields());
        }
    }
}
