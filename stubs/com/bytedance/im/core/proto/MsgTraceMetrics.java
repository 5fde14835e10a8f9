// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.MsgTraceMetrics, a Wire enum of its server
// protocol: the server-side stages of a message trace, keys of MsgTrace.metrics; no registry serves it). Only the
// constants the app names are here, in the order it names them; their server numbers are not in the project:
// NOT_USED has the protobuf default 0, the stages are numbered 1.. by this stand-in (the client's own stages,
// MsgTraceStages, are negative, so they never collide).
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum MsgTraceMetrics implements WireEnum {
    NOT_USED(0),
    GATEWAY(1),
    BEFORE_CALLBACK(2),
    AFTER_CALLBACK(3),
    BEFORE_CONVERSATION_KAFKA(4),
    AFTER_CONVERSATION_KAFKA(5),
    BEFORE_USER_KAFKA(6),
    AFTER_USER_KAFKA(7),
    PUSH(8);

    public static final ProtoAdapter<MsgTraceMetrics> ADAPTER = ProtoAdapter.newEnumAdapter(MsgTraceMetrics.class);

    private final int value;

    MsgTraceMetrics(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static MsgTraceMetrics fromValue(int value) {
        for (MsgTraceMetrics item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
