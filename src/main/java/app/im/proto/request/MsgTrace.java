package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.Map;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MsgTrace), carried in
 * ImRequest.msg_trace under tag 19: the trace stages of a message, stage (MsgTraceMetrics value or a client
 * stage of MsgTraceStages) to time (NewMsgNotifyHandler2.mergeMetrics copies them into the TraceStruct).
 * The server's field number is not in the project; metrics is written under 1.
 */
public final class MsgTrace extends Message<MsgTrace, MsgTrace.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MsgTrace> ADAPTER = ProtoAdapter.newMessageAdapter(MsgTrace.class);

    @WireField(tag = 1, keyAdapter = "com.squareup.wire.ProtoAdapter#INT32", adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Map<Integer, Long> metrics;

    public MsgTrace(Map<Integer, Long> metrics) {
        this(metrics, ByteString.EMPTY);
    }

    public MsgTrace(Map<Integer, Long> metrics, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.metrics = Internal.immutableCopyOf("metrics", metrics);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.metrics = Internal.copyOf("metrics", metrics);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MsgTrace, Builder> {
        public Map<Integer, Long> metrics = Internal.newMutableMap();

        public Builder() {
        }

        public Builder metrics(Map<Integer, Long> metrics) {
            Internal.checkElementsNotNull(metrics);
            this.metrics = metrics;
            return this;
        }

        @Override
        public MsgTrace build() {
            return new MsgTrace(metrics, buildUnknownFields());
        }
    }
}
