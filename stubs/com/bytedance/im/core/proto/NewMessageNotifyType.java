// Stand-in for an enum of the maker's IM SDK (com.bytedance.im.core.proto.NewMessageNotifyType, a Wire enum of its
// server protocol: the kind of a new-message notify, NewMessageNotify.notify_type; no registry serves it). Only the
// constants the app names are here; their server numbers are not in the project: NOT_USED has the protobuf default
// 0, the two kinds are numbered 1 and 2 by this stand-in.
package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum NewMessageNotifyType implements WireEnum {
    NOT_USED(0),
    PER_USER(1),
    PER_CONVERSATION(2);

    public static final ProtoAdapter<NewMessageNotifyType> ADAPTER = ProtoAdapter.newEnumAdapter(NewMessageNotifyType.class);

    private final int value;

    NewMessageNotifyType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * The constant with that number, or null for a number this stand-in does not know.
     */
    public static NewMessageNotifyType fromValue(int value) {
        for (NewMessageNotifyType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
