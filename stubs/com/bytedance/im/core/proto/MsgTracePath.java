// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.MsgTracePath, a Wire enum of its server
// protocol: the path a traced message took; no registry serves it). The app only declares a field of this type
// (NewMsgNotifyHandler2.ProcessNotifyResult.tracePath) and names no constant; the stand-in holds the protobuf
// default 0 alone (its server name is not in the project).
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum MsgTracePath implements WireEnum {
    MSG_TRACE_PATH_NOT_USED(0);

    public static final ProtoAdapter<MsgTracePath> ADAPTER = ProtoAdapter.newEnumAdapter(MsgTracePath.class);

    private final int value;

    MsgTracePath(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static MsgTracePath fromValue(int value) {
        for (MsgTracePath item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
