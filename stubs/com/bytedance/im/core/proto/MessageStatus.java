// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.MessageStatus, a Wire enum of its server
// protocol: the state of a message, ReferenceInfo.ref_message_status; no registry serves it). Only the constants the
// app names are here; their server numbers are not in the project: AVAILABLE has the protobuf default 0, DELETED and
// RECALLED are numbered 1 and 2 by this stand-in.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum MessageStatus implements WireEnum {
    AVAILABLE(0),
    DELETED(1),
    RECALLED(2);

    public static final ProtoAdapter<MessageStatus> ADAPTER = ProtoAdapter.newEnumAdapter(MessageStatus.class);

    private final int value;

    MessageStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static MessageStatus fromValue(int value) {
        for (MessageStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
