// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.MsgReportType, a Wire enum of its server
// protocol: how a message reached the client or was shown, as the client reports it; no registry serves it). Only the
// constants the app names are here. Their server numbers are not in the project: NOT_USE has the protobuf default 0,
// the others are numbered by this stand-in in the order the app names them.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum MsgReportType implements WireEnum {
    NOT_USE(0),
    MSG_RECEIVE_BY_WS(1),
    MSG_SHOW(2);

    public static final ProtoAdapter<MsgReportType> ADAPTER = ProtoAdapter.newEnumAdapter(MsgReportType.class);

    private final int value;

    MsgReportType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static MsgReportType fromValue(int value) {
        for (MsgReportType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
